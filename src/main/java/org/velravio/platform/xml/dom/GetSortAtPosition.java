package org.velravio.platform.xml.dom;

import java.util.ArrayList;
import java.util.HashMap;

import org.velravio.platform.xml.JXConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Obtains the Javat sort symbol whose text is on the specified position 
 * in the class file written in Javat from the DOM corresponding to the class file. 
 */
public class GetSortAtPosition {

	/**
	 * The Document Object Model corresponding to the Javat file.
	 */
	private Document document;
    
	/**
	 * The text of the specified position that obtained means the text indicated by <code>startPos</code>
	 * through <code>endPos</code>. If <code>startPos</code> equals to <code>endPos</code>,
	 * the text of the specified position means the character corresponding to <code>startPos</code>.
	 */
	private int startPos, endPos;

	/**
	 * The list of Javat sorts found for the specified position.
	 */
	private ArrayList foundSorts = new ArrayList();

	
	/**
	 * The list of Javat symbols whose text is on the position and that have corresponding sort symbols.
	 */
	private ArrayList foundIds = new ArrayList();

	/**
	 * The current position from which a Javat symbol is to be checked.
	 */
	private int currentPos = 0;
    
	/**
	 * The map indicating every ID code and the corresponding Javat sort.
	 * Every ID code is registered in the 'id' attribute of each Javat sort symbol.
	 */
	private HashMap sortsById = new HashMap();

	/**
	 * Creates a GetSortAtPosition object.
	 * @param document the Document Object Model corresponding to a Javat file.
	 * @param pos the position.
	 */
	public GetSortAtPosition(Document document, int pos) {
		// A single position is treated as the range pos..pos.
		this(document, pos, pos);
	}
	
	/**
	 * Creates a GetSortAtPosition object.
	 * @param document the Document Object Model corresponding to a Javat file.
	 * @param startPos the position.
	 * @param endPos the position.
	 */
	public GetSortAtPosition(Document document, int startPos, int endPos) {
		this.document = document;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	/**
	 * Search the Javat sort existing on the specified position.
	 * @return the Javat sort found, else <code>null</code>.
	 */
	public String run() {
	     try {
	    	 // Positions are zero-based offsets into the concatenation of all text nodes.
	    	 // currentPos and the result lists are never reset, so call run only once per object.
	    	 checkNode(document.getDocumentElement());
	     } catch (Exception e) {
	    	 // Any exception during the walk discards partial results, so run returns null rather
	    	 // than a partial answer.
	    	 foundSorts.clear();
	    	 foundIds.clear();
 		 }
	     return getSort();
	}
	
	/**
	 * Obtains the Javat sort found.
	 * If there are more than one sort found, the sort found at first is obtained.
	 * @return the Javat sort found, else <code>null</code>.
	 */
	public String getSort() {
		// Several tokens can overlap a range; the first in document order wins.
		if (foundSorts.size() > 0) {
			return (String)foundSorts.get(0);
		}
		return null;
	}
	
	/**
	 * Obtains the Javat symbol whose sort is found
	 * If there are more than one sort found, the symbol whose sort is at first is obtained.
	 * @return the Javat symbol found, else <code>null</code>.
	 */
	public String getId() {
		if (foundIds.size() > 0) {
			return (String)foundIds.get(0);
		}
		return null;
	}

	/**
	 * Searches the Javat sort whose text is on the specified position.
	 * The Javat sort found, if any, is maintained in <code>foundSorts</code>.
	 * The ID of the Javat symbol that corresponding to the sort found, if any, is maintained in <code>foundIds</code>.
	 * This method is called by the run() method and is also called by itself recursively.
	 * @param node the top node of the Javat file that corresponds to the DOM.
	 */
	private void checkNode(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			String v = node.getNodeValue();
			// A text node covers currentPos..currentPos+length-1; e.g. a 3-character node at
			// offset 10 covers 10..12. An empty node gives an empty range and never matches.
			if (isWithin(currentPos, currentPos + v.length() - 1)) {
				Element parent = (Element)node.getParentNode();
				// An id is found only if its element was already visited, because sortsById is filled
				// in document order. A missing attribute reads as "" and is never a key.
				String id = parent.getAttribute(JXConstants.DefIdAttr);
				String sort = (String)sortsById.get(id);
				
				// A keyword directly inside a Stmt resolves to the statement's own id and sort, so
				// a keyword like if yields the statement's sort.
				if (parent.getNodeName().equals(JXConstants.KeywordElem)) {
					Element gparent = (Element)parent.getParentNode();
					if (gparent.getNodeName().equals(JXConstants.StatementElem)) {
						id = gparent.getAttribute(JXConstants.IdAttr);
						sort = (String)sortsById.get(id);
					}
				}
				
				if (id.length() != 0 && sort != null) {
					foundSorts.add(sort);
					foundIds.add(id);
				}
			} 
    		// Advances whether or not the node matched, so later offsets stay aligned. It must
    		// come after the check.
    		currentPos += v.length();
			
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element)node;
    		String name = node.getNodeName();
    		if (name.equals(JXConstants.StatementElem)) {
    			name = elem.getAttribute(JXConstants.SortAttr);
    		}
    		String id = elem.getAttribute(JXConstants.IdAttr);
    		if (id.length() != 0 && name.length() != 0) {
    			// Registered before the children are visited, so tokens inside the element can
    			// resolve an id defined by an enclosing element.
    			sortsById.put(id, name);
    		}
    		Node child = node.getFirstChild();
			while (child != null) {
				checkNode(child);
				child = child.getNextSibling();
			}
    	}
	}
	
	/**
	 * Checks the specified range of positions is within the specified position.
	 * @param p1 the range of positions.
	 * @param p2 the range of positions.
	 * @return <code>true</code> if the range of positions is within the specified position, else <code>false</code>
	 */
	private boolean isWithin(int p1, int p2) {
		// Tests overlap of p1..p2 with startPos..endPos by checking each position. The cost grows
		// with the length of the text node.
		for (int pos = p1; pos <= p2; pos++) {
			if (startPos <= pos && pos <= endPos) {
				return true;
			}
		}
		return false;
	}
	
}
