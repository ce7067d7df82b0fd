/*
 * Passes a file entry's filename and then its contents, each with its named descriptor, to the
 * second argument of a; an input that is not a FileBaseImpl throws ClassCastException.
 */
package app.crash.model;

import java.io.IOException;

public final class FileEncoder implements P2.d_2 {
    public static final FileEncoder INSTANCE = new FileEncoder();
    public static final P2.c_2 FILENAME = P2.c_2.a("filename");
    public static final P2.c_2 CONTENTS = P2.c_2.a("contents");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        FileBase file = (FileBase) obj;
        P2.e_2 valueEncoder = (P2.e_2) obj2;
        FileBaseImpl fileData = (FileBaseImpl) file;
        valueEncoder.e(FILENAME, fileData.filename);
        valueEncoder.e(CONTENTS, fileData.contents);
    }
}
