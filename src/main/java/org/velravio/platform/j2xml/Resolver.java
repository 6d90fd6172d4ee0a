/*
 * Runs the resolution passes over Repository's source texts. Type resolution starts from level-1
 * texts. A first worklist pass resolves declarations and types, then a second pass finishes types
 * and read/write use. Each pass also takes in texts named by a processed text's getUsingFiles.
 * Ancestors may be used only after class-text ancestors are set. Access resolution then runs over
 * level-2 texts.
 */
package org.velravio.platform.j2xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.event.NoticeEvent;

public class Resolver {
	
	public static void resolveFileInfo(JavaXMLText cu) {
		FileResolver.run(cu);
	}
	
	public static void resolveLineNumber(JavaXMLText cu) {
		LineResolver.run(cu);
	}
	
	/**
	 * Only the level-2 texts returned by resolveAccess get updateContent; the list from
	 * resolveType is not used here.
	 */
	public static ArrayList resolveFqn() {
		resolveType();
		ArrayList resolved = resolveAccess();
		
		for (Iterator iter = resolved.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			cu.updateContent();
		}
		return resolved;
	}
	
	public static ArrayList resolveType() {
		ArrayList pre = new ArrayList();
		for (Iterator iter = Repository.getJavaTexts().iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (cu.getLevel() == 1) {
				pre.add(cu);
			}
		}
		
		ClassPathFile.collectFilesUnderClassPath();
		
		AncestorResolver.canUseAncestors(false);
		ArrayList p1 = new ArrayList();
		resolveType1(p1, pre);
		AncestorResolver.setAncestors(new ArrayList(Repository.getClassTexts()));
		AncestorResolver.canUseAncestors(true);
		ArrayList p2 = new ArrayList();
		resolveType2(p2, p1);
		TypeResolver.writeResolvedFqn(p2);
		
		TypeResolver.writeResolvedFqn(new ArrayList(Repository.getClassTexts()));
		
		return p2;
	}
	
	/**
	 * Takes the head, processes it and moves it to p1, then queues its using files that are
	 * neither queued nor done, so each text runs once. Example: pre=[A], B in A's using files
	 * gives p1=[A], pre=[B].
	 */
	private static void resolveType1(ArrayList p1, ArrayList pre) {
		while (pre.size() != 0) {
			JavaXMLText cu = (JavaXMLText)pre.get(0);
			cu.clearResolvedFqn();
			DeclarationResolver.run(cu);
			TypeResolver.run1(cu);
			pre.remove(cu);
			p1.add(cu);
			addUsingFiles(cu, pre, p1);
		}
		AncestorResolver.setAncestors(p1);
	}
	
	private static void resolveType2(ArrayList p2, ArrayList p1) {
		while (p1.size() != 0) {
			JavaXMLText cu = (JavaXMLText)p1.get(0);
			TypeResolver.run2(cu);
			ReadWriteResolver.run(cu);
			p1.remove(cu);
			p2.add(cu);
			addUsingFiles(cu, p1, p2);
			EventManager.getInstance().fire(new NoticeEvent(new Repository(), 
					"RESOLVE TYPE: " + cu.getName()));
		}
		AncestorResolver.setAncestors(p2);
	}
	
	private static HashMap fqnMap = new HashMap();
	
	private static void addUsingFiles(JavaXMLText cu, ArrayList pre, ArrayList ps) {
		for (Iterator iter = cu.getUsingFiles().iterator(); iter.hasNext();) {
			String usingFileName = (String)iter.next();
			JavaXMLText usingCU = Repository.getJavaXMLText(usingFileName);
			if (usingCU != null &&
					! pre.contains(usingCU) && ! contains(ps, usingFileName)) {
				pre.add(usingCU);
			}
		}
	}
	
	private static boolean contains(ArrayList texts, String name) {
		for (Iterator iter = texts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (cu.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Restores each level-2 text's resolved names before AccessResolver runs, then writes them
	 * back for all of them at once.
	 */
	public static ArrayList resolveAccess() {
		ArrayList p2 = new ArrayList();
		for (Iterator iter = Repository.getJavaTexts().iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (cu.getLevel() == 2) {
				cu.recoverResolvedFqn();
				AccessResolver.run(cu);
				p2.add(cu);
				EventManager.getInstance().fire(new NoticeEvent(new Repository(), 
						"RESOLVE ACCESS: " + cu.getName()));
			}
		}
		TypeResolver.writeResolvedFqn(p2);
		return p2;
	}
}
