/*
 * Checks that each APK in a directory is named after its channel. It decodes the binary
 * AndroidManifest.xml to text through AXMLPrinter, finds the meta-data named UMENG_CHANNEL,
 * extracts its value and compares it with the file name. It prints one numbered result line per
 * APK, skips subfolders silently and reports non-.apk files without a number.
 */
package com.seltetro.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import test.AXMLPrinter;

public class SeltetroTest {

    /**
     * The directory is the first argument; with none, or with a path that is not a directory, it
     * prints a prompt and returns.
     */
    public static void main(String[] args) throws ZipException, IOException {
        if (args.length < 1) {
            System.out.println("请输入一个apk目录");
            return;
        }
        File dir = new File(args[0]);
        if (!dir.isDirectory()) {
            System.out.println("请输入一个apk目录");
            return;
        }
        System.out.println("-----------样例应用渠道检测工具----");
        System.out.println();

        // Numbers the output lines and advances only when a result line is printed.
        int i = 0;
        for (File apk : dir.listFiles()) {
            if (apk.isDirectory()) {
                continue;
            }
            if (!apk.getName().endsWith(".apk")) {
                System.out.println(apk.getName() + " -> 不是一个有效的apk文件");
                continue;
            }
            ZipFile zf = new ZipFile(apk);
            InputStream in = new BufferedInputStream(new FileInputStream(apk));
            ZipInputStream zin = new ZipInputStream(in);

            String manifestBody = parse(zf.getInputStream(zf.getEntry("AndroidManifest.xml")));
            zin.close();
            zf.close();
            if (manifestBody.indexOf("android:name=\"UMENG_CHANNEL\"") == -1) {
                System.out.println(String.format("[%s]\t%s\t->\t%s\t", ++i, apk.getName(), "没有渠道号"));
                continue;
            }
            // take the value attribute that follows the UMENG_CHANNEL meta-data name
            manifestBody = manifestBody.substring(manifestBody.indexOf("android:name=\"UMENG_CHANNEL\""));
            manifestBody = manifestBody.substring("android:name=\"UMENG_CHANNEL\"".length());
            // Keeps the text from after the name up to the tag's first ">", so the split takes
            // what follows its first "=", and the quotes are then stripped.
            manifestBody = manifestBody.substring(0, manifestBody.indexOf(">")).trim();
            manifestBody = manifestBody.split("=")[1];
            String channel = manifestBody.replace("\"", "");

            // A match needs the exact name, e.g. channel xiaomi expects xiaomi.apk.
            if (!apk.getName().equals(channel + ".apk")) {
                System.out.println(String.format("[%s]\t%s\t->\t%s\t不匹配!", ++i, apk.getName(), channel));
            } else {
                System.out.println(String.format("[%s]\t%s\t->\t%s\tok", ++i, apk.getName(), channel));
            }
        }

        System.out.println();
        System.out.println("-----------检测完毕-----------");
    }


    /**
     * Delegates to AXMLPrinter.parse, whose text output is searched above.
     */
    private static String parse(InputStream inputStream) {
        return AXMLPrinter.parse(inputStream);
    }
}
