/*
 * Checks the FileUtils helpers on real files in a temporary folder: writing and reading text and
 * bytes, widening permissions, taking file names from URLs, recursive deletion, clearing folders,
 * and moving and copying. The failure cases must return false and leave no partial file behind.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndReadsBack() throws Exception {
        File text = new File(tmp.getRoot(), "a.txt");
        assertFalse(FileUtils.fileExists(text));
        assertTrue(FileUtils.writeString("hello", text));
        // The text read back ends with a newline even though none was written, so every expected
        // string adds "\n".
        assertEquals("hello\n", FileUtils.readFileToString(text));
        assertTrue(FileUtils.pathExists(text.getPath()));
        assertTrue(FileUtils.fileExists(text));
        // 1023 ASCII bytes followed by a two-byte UTF-8 character, which sits at bytes 1023 and
        // 1024, across the 1024-byte mark; reading in chunks must not split it.
        String acrossChunks = "a".repeat(1023) + "\u00e9";
        assertTrue(FileUtils.writeString(acrossChunks, text));
        assertEquals(acrossChunks + "\n", FileUtils.readFileToString(text));

        File bin = new File(tmp.getRoot(), "b.bin");
        assertTrue(FileUtils.writeBytes(new byte[]{1, 2, 3}, bin));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(bin.toPath()));

        // Leaves only owner write, so the two checks below show that the helpers add read and then
        // execute permission for others.
        Files.setPosixFilePermissions(bin.toPath(), EnumSet.of(PosixFilePermission.OWNER_WRITE));
        FileUtils.makeReadable(bin);
        assertTrue(Files.getPosixFilePermissions(bin.toPath()).contains(PosixFilePermission.OTHERS_READ));
        FileUtils.makeReadableExecutable(bin);
        assertTrue(Files.getPosixFilePermissions(bin.toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
    }

    @Test
    public void failedWritesLeaveNoFile() {
        File file = new File(tmp.getRoot(), "c.txt");
        assertFalse(FileUtils.writeBytes(null, file));
        assertFalse(FileUtils.writeString(null, file));
        File inMissingFolder = new File(tmp.getRoot(), "missing/d.txt");
        assertFalse(FileUtils.writeString("x", inMissingFolder));
        assertFalse(file.exists());
        assertFalse(inMissingFolder.exists());
    }

    @Test
    public void fileNameOfUrl() {
        assertEquals("ad.png", FileUtils.getFileName("http://host/img/ad.png"));
        // Both an empty string and a bare name with no path give null rather than a name.
        assertNull(FileUtils.getFileName(""));
        assertNull(FileUtils.getFileName("ad.png"));
    }

    @Test
    public void deletesTreesAndClearsFolders() throws Exception {
        File tree = tmp.newFolder("tree");
        new File(tree, "sub").mkdir();
        FileUtils.writeString("x", new File(tree, "sub/f.txt"));
        FileUtils.deletePath(tree.getPath());
        assertFalse(tree.exists());

        File dir = tmp.newFolder("dir");
        new File(dir, "sub").mkdir();
        FileUtils.writeString("x", new File(dir, "sub/f.txt"));
        FileUtils.writeString("y", new File(dir, "g.txt"));
        FileUtils.clearDirectory(dir);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void movesAndCopiesFiles() {
        File src = new File(tmp.getRoot(), "src.txt");
        FileUtils.writeString("data", src);
        File moved = new File(tmp.getRoot(), "moved.txt");
        assertTrue(FileUtils.moveFile(src.getPath(), moved.getPath()));
        assertFalse(src.exists());

        File toDir = new File(tmp.getRoot(), "new/dir");
        // copyFile takes a target folder plus a file name and creates the missing folders, here
        // new/dir; the source file stays in place.
        assertTrue(FileUtils.copyFile(moved.getPath(), toDir.getPath(), "copy.txt"));
        assertEquals("data\n", FileUtils.readFileToString(new File(toDir, "copy.txt")));
        assertTrue(moved.exists());

        // The copy fails when the source no longer exists, since it was moved away, and when the
        // source is a folder; neither case creates the target file.
        assertFalse(FileUtils.copyFile(src.getPath(), toDir.getPath(), "none.txt"));
        assertFalse(FileUtils.copyFile(tmp.getRoot().getPath(), toDir.getPath(), "none.txt"));
        assertFalse(new File(toDir, "none.txt").exists());
    }
}
