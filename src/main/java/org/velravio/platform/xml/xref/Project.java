/*
 * Answers project-wide queries by rescanning every JavaXMLText in the Repository on each call.
 * Nothing is cached, so results reflect the repository at the time of the call. Each text's root
 * element is wrapped in a new JavaFile, and the file lists feed the class and interface lists,
 * optionally filtered by exact package name. The empty string stands for the default package in
 * getAllPackages and in the package filters.
 */
package org.velravio.platform.xml.xref;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Element;

/**
 * プロジェクト内のパッケージ, ファイル, クラス, インタフェースを取得するクラス.
 */
public class Project {

    /**
     * Returns distinct package names in first-seen order. A default-package file contributes the
     * empty string; for example, files in p, the default package, and p again give [p, ""].
     */
    public static ArrayList getAllPackages() {

        ArrayList result = new ArrayList();
        for (Iterator iterator = Repository.getJavaTexts().iterator(); iterator.hasNext();) {
            JavaXMLText javaText = (JavaXMLText)iterator.next();
            Element topNode = javaText.getDocument().getDocumentElement();
            JavaFile file = new JavaFile(topNode);

            if (file != null) {
                // contains uses String.equals, so each name is added only once.
                if (!result.contains(file.getPackageName())) {
                    result.add(file.getPackageName());
                }
            }
        }
        return result;
    }
    
    /**
     * One JavaFile per repository text, in repository order.
     */
    public static ArrayList getAllFiles() {

        ArrayList result = new ArrayList();
        for (Iterator iterator = Repository.getJavaTexts().iterator(); iterator.hasNext();) {
            JavaXMLText javaText = (JavaXMLText)iterator.next();
            Element elem = javaText.getDocument().getDocumentElement();
            JavaFile javaFile = new JavaFile(elem);
            if (javaFile != null) {
                result.add(javaFile);
            }
        }
        return result;
    }

    /**
     * The filter uses exact equality, so subpackages are not included: p does not match p.q.
     */
    public static ArrayList getAllFilesInPackage(String packageName) {

        ArrayList result = new ArrayList();
        for (Iterator iterator = Repository.getJavaTexts().iterator(); iterator.hasNext();) {
            JavaXMLText javaText = (JavaXMLText)iterator.next();
            Element elem = javaText.getDocument().getDocumentElement();
            JavaFile javaFile = new JavaFile(elem);
            if (javaFile != null) {
                if (javaFile.getPackageName().equals(packageName)) {
                    result.add(javaFile);
                }
            }
        }
        return result;
    }

    /**
     * Concatenates each file's getAllClasses in file order.
     */
    public static JavaClassList getAllClasses() {

        JavaClassList result = new JavaClassList();
        
        ArrayList fileList = getAllFiles();
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
            JavaFile file = (JavaFile)iterator.next();
            result.addAll(file.getAllClasses());
        }
        return result;
    }

    /**
     * Same as getAllClasses but over getAllFilesInPackage; a package name with no files gives an
     * empty list.
     */
    public static JavaClassList getAllClassesInPackage(String packageName) {

        JavaClassList result = new JavaClassList();
        
        ArrayList fileList = getAllFilesInPackage(packageName);
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
            JavaFile file = (JavaFile)iterator.next();
            result.addAll(file.getAllClasses());
        }
        return result;
    }
    
    public static JavaClassList getAllInterfaces() {

        JavaClassList result = new JavaClassList();
        
        ArrayList fileList = getAllFiles();
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
            JavaFile file = (JavaFile)iterator.next();
            result.addAll(file.getAllInterfaces());
        }
        return result;
    }

    /**
     * Same as getAllInterfaces, restricted to files whose package name equals the argument.
     */
    public static JavaClassList getAllInterfacesInPackage(String packageName) {

        JavaClassList result = new JavaClassList();
        
        ArrayList fileList = getAllFilesInPackage(packageName);
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
            JavaFile file = (JavaFile)iterator.next();
            result.addAll(file.getAllInterfaces());
        }
        return result;
    }

}
