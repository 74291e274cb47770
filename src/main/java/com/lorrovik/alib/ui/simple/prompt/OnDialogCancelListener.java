/*
 * Runs when the prompt's "no" answer is chosen or remembered.
 */
package com.lorrovik.alib.ui.simple.prompt;

public interface OnDialogCancelListener {
    void onCancel();
}
