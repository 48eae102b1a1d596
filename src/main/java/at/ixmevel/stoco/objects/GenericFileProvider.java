/*
 * Inherits all behaviour unchanged from the AndroidX FileProvider, which serves files through
 * content URIs.
 */
package at.ixmevel.stoco.objects;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
