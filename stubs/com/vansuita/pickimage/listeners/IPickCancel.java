// Stands in for the PickImage library's cancel listener.
package com.vansuita.pickimage.listeners;

public interface IPickCancel {
    void onCancelClick();
}
