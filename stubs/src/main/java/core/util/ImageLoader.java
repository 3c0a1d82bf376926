/* Stand-in for the concept-map host: loads an image beside the owner's class, in a sub folder. */
package core.util;

import core.exception.ImageNotFoundXcp;

import java.io.InputStream;

public class ImageLoader {
    public static byte[] getImageAsByteArray(Object owner, String imageName, String folder) throws ImageNotFoundXcp {
        try (InputStream in = owner.getClass().getResourceAsStream(folder + "/" + imageName)) {
            return in.readAllBytes();
        } catch (Exception x) {
            throw new ImageNotFoundXcp(folder + "/" + imageName, x);
        }
    }
}
