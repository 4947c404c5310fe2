/*
 * Reuses NavigationHandler's class and method lookup but navigates to getOriginalElement() of the
 * found element instead of getNavigationElement().
 */
package com.zendeno.integrations.idea;

import com.intellij.psi.PsiElement;

public class BytecodeNavigationHandler extends NavigationHandler {
    public BytecodeNavigationHandler(ProfilerHandler handler) {
        super(handler);
    }

    protected PsiElement getTarget(PsiElement element) {
        return element.getOriginalElement();
    }
}
