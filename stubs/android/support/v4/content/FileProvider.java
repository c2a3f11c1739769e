// Stand-in for the Android Support Library class of this name, which no registry here serves:
// androidx.core's FileProvider does the work.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
