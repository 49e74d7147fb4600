/*
 * Runs the checker's main on a folder of sample apks with System.out captured, and checks the
 * report lines for a matching channel, a mismatched one, a missing one and a non-apk file, the
 * closing banner, and that no descriptors stay open. Each run call swaps stdout for a fresh
 * buffer; restoreOut puts the original back after every test.
 */
package com.seltetro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class SeltetroTestTest {

    private final PrintStream stdout = System.out;

    private String run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both ends let the Chinese messages compare exactly.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        SeltetroTest.main(args);
        return out.toString(StandardCharsets.UTF_8);
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    @Test
    public void reportsEachFileAgainstItsChannel() throws Exception {
        // Linux only: the count of /proc/self/fd entries must be the same after the run, so the
        // tool may leave no apk stream open.
        int openFiles = new File("/proc/self/fd").list().length;
        String out = run("src/test/resources/apks");
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        assertTrue(out, out.contains("\twandoujia.apk\t->\twandoujia\tok\n"));
        assertTrue(out, out.contains("\t360.apk\t->\t360\tok\n"));
        // baidu.apk carries the xiaomi channel, so the mismatch message is expected.
        assertTrue(out, out.contains("\tbaidu.apk\t->\txiaomi\t不匹配!\n"));
        assertTrue(out, out.contains("\tplain.apk\t->\t没有渠道号\t\n"));
        // Non-apk files are reported without the tab-separated columns.
        assertTrue(out, out.contains("notes.txt -> 不是一个有效的apk文件\n"));
        assertTrue(out, out.endsWith("-----------检测完毕-----------\n"));
    }

    @Test
    public void asksForAFolder() throws Exception {
        assertEquals("请输入一个apk目录\n", run());
        // A path to a single file gets the same prompt as no argument.
        assertEquals("请输入一个apk目录\n", run("src/test/resources/apks/notes.txt"));
    }
}
