// Stands in for the PickImage library's settings: the texts of the picker dialog, at their defaults.
package com.vansuita.pickimage.bundle;

public class PickSetup {
    private final String title = "Choose";
    private final String galleryButtonText = "Gallery";
    private final String cancelText = "Cancel";

    public String getTitle() {
        return title;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
