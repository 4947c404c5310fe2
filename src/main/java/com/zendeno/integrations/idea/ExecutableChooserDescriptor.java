/*
 * Limits an IDE file chooser to files this process may execute, on top of FileChooserDescriptor's
 * own filter; the six flags pass straight to the superclass.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class ExecutableChooserDescriptor extends FileChooserDescriptor {
    public ExecutableChooserDescriptor(ProfilerHandler handler, boolean chooseFiles, boolean chooseFolders,
            boolean chooseJars, boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        super(chooseFiles, chooseFolders, chooseJars, chooseJarsAsFiles, chooseJarContents, chooseMultiple);
    }

    public boolean isFileSelectable(VirtualFile file) {
        // canExecute is false for a path that names no real file, so entries inside jars are never
        // selectable.
        return super.isFileSelectable(file) && new File(file.getPath()).canExecute();
    }
}
