/*
 * Copies a jar entry by entry and sends each .class entry through a constant-pool rewrite that
 * replaces the shaded IntelliJ package prefix with the plain one. rewrite parses only the class
 * header and constant pool, then copies the rest of the class unchanged.
 */
import java.io.*;
import java.util.zip.*;

/**
 * Rewrites a compiler-plugin jar built for kotlin-compiler-embeddable (IntelliJ classes shaded to
 * org.jetbrains.kotlin.com.intellij) so it links against the plain kotlin-compiler that
 * kotlin-maven-plugin runs (com.intellij). Only CONSTANT_Utf8 entries of class files change.
 * Usage: java tools/Unshade.java in.jar out.jar
 */
public class Unshade {
    /**
     * Both the slash and dot forms are replaced anywhere in the string, so descriptors such as
     * "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" become "Lcom/intellij/psi/PsiElement;".
     */
    static String fix(String s) {
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 64);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());          // magic
        out.writeShort(in.readUnsignedShort()); // minor
        out.writeShort(in.readUnsignedShort()); // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the two-byte length prefix and modified UTF-8 of class
                // files, so a shorter string only changes this entry's own length.
                case 1: out.writeUTF(fix(in.readUTF())); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt()); break;
                // Long and double constants take two pool slots, so the next index is skipped.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        // Fields, methods and attributes refer to the pool by index, so they copy over byte for
        // byte.
        in.transferTo(out);
        out.flush();
        return bos.toByteArray();
    }

    public static void main(String[] a) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                // A fresh entry keeps sizes from the input from being applied to rewritten data.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }
}
