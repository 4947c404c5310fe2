/*
 * Opens, in the IDE, a class and method named by a profiling session: the session id gives the
 * project through ProfilerHandler, the class is looked up in all scope on the event thread, and
 * navigation goes to the first method of that name or else to the class. getTarget picks the
 * element actually navigated to.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.zendeno.integrations.protocol.Navigator;

public class NavigationHandler implements Navigator {
    private final ProfilerHandler handler;

    public NavigationHandler(ProfilerHandler handler) {
        this.handler = handler;
    }

    public boolean isAvailable() {
        Application application = ApplicationManager.getApplication();
        // False with no application or a headless one, where there is no editor to open.
        return application != null && !application.isHeadlessEnvironment();
    }

    public void navigate(String id, String className, String methodName) {
        Project project = handler.getSessionProject(id);
        // An unknown session id does nothing.
        if (project == null) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            // Nested class binary names such as a.B$Inner become a.B.Inner, the dotted form
            // findClass expects.
            PsiClass psiClass = PsiManager.getInstance(project).findClass(className.replace('$', '.'),
                    GlobalSearchScope.allScope(project));
            if (psiClass == null) {
                return;
            }
            // false skips superclasses, so only methods declared in this class count, and among
            // overloads the first wins.
            PsiElement[] methods = psiClass.findMethodsByName(methodName, false);
            ((Navigatable) getTarget(methods.length > 0 ? methods[0] : psiClass)).navigate(true);
        });
    }

    protected PsiElement getTarget(PsiElement element) {
        return element.getNavigationElement();
    }
}
