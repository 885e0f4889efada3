/*
 * Supplies the plugin's shared images and a helper for finding resources, all resolved through
 * this plugin's OSGi bundle, which is looked up once when the class loads. The image fields are
 * built during class initialization, so the first access to any member loads the icons and also
 * calls the workbench's shared images, which needs a running workbench.
 */
package com.draritra.engprod.eclipse.sncwizards;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class SncWizardResources {

    private static final String RESOURCE_ROOT = "src/main/resources";
    private static final char PACKAGE_SEPARATOR = '.';
    private static final char RESOURCE_SEPARATOR = '/';

    private static final Bundle BUNDLE = Platform.getBundle("com.draritra.engprod.eclipse.sncwizards");

    public static final ImageDescriptor IMAGE_DESC_DEFAULT= getImageDescriptor("icons/default.gif");
    public static final ImageDescriptor IMAGE_DESC_REPOSITORY= getImageDescriptor("icons/repository.gif");

    /**
     * Static fields initialize in the order written, so both descriptors already exist when this
     * image is built from one of them.
     */
    public static final Image IMAGE_REPOSITORY = getPluginImage(IMAGE_DESC_REPOSITORY);
    public static final Image IMAGE_PROJECT = getSharedImage(ISharedImages.IMG_OBJ_PROJECT);

    private SncWizardResources() {
//        Nothing to do
    }

    /**
     * Builds a path relative to the bundle from the class's canonical name, e.g. type com.x.Foo
     * with "a.png" gives src/main/resources/com/x/Foo/a.png, and asks the bundle for it.
     */
    public static URL getClassResourceURL(Class<?> type, String resourcePath) {
        StringBuilder result = new StringBuilder(RESOURCE_ROOT);
        result.append(RESOURCE_SEPARATOR);
        result.append(type.getCanonicalName().replace(PACKAGE_SEPARATOR, RESOURCE_SEPARATOR));
        result.append(RESOURCE_SEPARATOR);
        result.append(resourcePath);
        return BUNDLE.getResource(result.toString());
    }
    /**
     * Resolves an icon path relative to the bundle; any exception while resolving it or creating
     * the descriptor falls back to IMAGE_DESC_DEFAULT.
     */
    private static ImageDescriptor getImageDescriptor(String path) {
        try {
            URL imageURL = BUNDLE.getResource(path);
            return ImageDescriptor.createFromURL(imageURL);
        } catch (Exception e) {
            return IMAGE_DESC_DEFAULT;
        }

    }

    /**
     * Creates a new Image from the descriptor; the result is held in a static field for as long as
     * the class is loaded.
     */
    private static Image getPluginImage(ImageDescriptor descriptor) {
        return descriptor.createImage();
    }

    @SuppressWarnings("deprecation")
    private static Image getSharedImage(String imageId) {
        // The image belongs to the workbench's shared-image registry and is looked up by its
        // ISharedImages key.
        return PlatformUI.getWorkbench().getSharedImages().getImage(imageId);
    }

}
