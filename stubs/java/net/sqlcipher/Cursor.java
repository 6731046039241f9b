// Stand-in for SQLCipher's net.sqlcipher.Cursor: the cursor type the app's DAOs read, here the
// platform's cursor interface (SQLCipher's native library cannot load on the JVM).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
