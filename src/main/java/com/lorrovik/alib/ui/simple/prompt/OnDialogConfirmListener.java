/*
 * Runs when the prompt's "yes" answer is chosen or remembered.
 */
package com.lorrovik.alib.ui.simple.prompt;

public interface OnDialogConfirmListener {
    void onConfirm();
}
