/*
 * Copies a native library packaged as the class-path resource lib/armeabi/libNAME.so into the
 * app's files directory under NAME_bak, and then loads it with System.load. loadSo drives the
 * steps in order: copySoToDataLib picks the source path from Build.CPU_ABI, removes old copies and
 * creates the folder; copyLibFromApk opens the resource; writeStreamToFile writes the bytes. The
 * Context is kept in a static field set by the constructor, and getInstance returns the first
 * instance it built, so contexts passed on later calls are not used. Two static checks report NEON
 * support from /proc/cpuinfo and whether the device reports an x86 ABI.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 从安装包中拷贝so到应用的files目录下并加载
 **/

public class NativeLibLoader {

    public static NativeLibLoader instance = null;

    public static Context appContext = null;

    /**
     * Synchronized so the first instance is created once, even when several threads call at the
     * same time.
     */
    public static synchronized NativeLibLoader getInstance(Context mContext) {
        if (instance == null) {
            instance = new NativeLibLoader(mContext);
        }
        return instance;
    }
    public final String x86Abi               = "x86";                               // x86架构
    public final String arm64Abi             = "arm64";                             // arm 64架构
    public final String armeabiLibDir        = "lib/armeabi/";                      // armeabi库目录
    public final String armeabiAbi           = "armeabi";                           // arm架构
    public final String armeabiSoDir         = "lib/armeabi/";                      // arm展开so路径

    public NativeLibLoader(Context mContext) {
        appContext = mContext;
    }

    /**
     * 检查当前cpu是否支持NEON(SIMD)，只检查第一个features行
     * 
     * @return 是否支持
     */
    public static boolean isNeonSupported() {
        // Only the first line starting with "features" is examined, because the loop breaks after
        // it. Any read error is logged and the method reports false.
        try {
            InputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);

            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    if (line.startsWith("features")) {
                        // The line is split on single spaces, and a flag counts if it contains
                        // "neon" or is exactly "asimd".
                        String[] flags = line.split(" ");
                        for (String flag : flags) {
                            if (flag.contains("neon") || ("asimd").equals(flag)) {
                                return true;
                            }
                        }
                        break;
                    }
                }
            } finally {
                br.close();

                ir.close();

                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载so
     * 
     * @param name library name
     * @return 是否加载成功
     */
    public boolean loadSo(String name) {
        boolean retSo = true;
        // For name "face", the copy lands at files/face_bak/libface.so, which is the same path
        // built below for loading.
        String soDestDir = name + "_bak";
        File dataDir = appContext.getFilesDir();

        Log.d("SoLoader", "loadSO" + name);
        retSo = copySoToDataLib(dataDir.toString(), soDestDir, name);
        if (retSo) {
            // name -> libname.so，路径为 files/name_bak/libname.so
            String targetLib = "lib" + name + ".so";
            String loadFile = soDestDir + File.separator + targetLib;
            File soFile = new File(dataDir.toString() + File.separator + loadFile);
            if (soFile.exists()) {
                try {
                    Log.d("SoLoader", "System.load:" + soFile.toString());
                    // Failures inside the loaded library surface as UnsatisfiedLinkError, which is
                    // logged here and turns the result into false.
                    System.load(soFile.toString());
                    retSo = true;
                } catch (UnsatisfiedLinkError err) {
                    retSo = false;
                    Log.e("SoLoader", err.toString());
                }
            } else {
                Log.d("SoLoader", String.format(Locale.ENGLISH, "error can't find %1$s lib in plugins_lib", name));
                retSo = false;
            }
        }

        else {
            Log.e("SoLoader", String.format(Locale.ENGLISH, "error copy %1$s lib fail", name));
        }

        return retSo;
    }

    public class PrefixFileFilter implements FileFilter {
        public String prefix = "";

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File file) {
            return file.getName().startsWith(prefix);
        }
    }

    /**
     * 删除指定目录下的文件
     * 
     * @param directory 要删除的目录
     * @param prefix 要删除的文件名包含的前缀
     */
    private void deleteFilesWithPrefix(File directory, String prefix) {
        try {
            // On the first run the folder does not exist, so listFiles returns null and the loop
            // throws. That exception is caught and logged, and the caller then goes on to create
            // the folder.
            File[] files = directory.listFiles(new PrefixFileFilter(prefix));
            for (File toBeDeleted : files) {
                deleteRecursively(toBeDeleted);
            }
        } catch (Exception e) {
            Log.e("SoLoader", e.toString());
        }
    }

    /**
     * 删除指定的文件
     * 
     * @param dirFile 要删除的文件夹
     */
    private void deleteRecursively(File dirFile) {
        // Deletion is depth-first: files inside are removed before the folder that holds them.
        if (dirFile.exists()) {
            if (dirFile.isFile()) {
                dirFile.delete(); // 删除文件
            } else if (dirFile.isDirectory()) { // 递归删除文件夹下面的文件
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                dirFile.delete();
            }
        } else {
            Log.d("SoLoader", "File to be delete is not found");
        }
    }

    /**
     * 拷贝libxxx.so文件到data下的目录
     * 
     * @param dataDirectory data路径
     * @param soDirectory 存放libxxx.so文件的目录名
     * @param name so库名称，不含lib前缀和.so后缀
     * @return 是否拷贝成功
     */
    private boolean copySoToDataLib(String dataDirectory,
            String soDirectory, String name) {
        String cpu_abi = Build.CPU_ABI;
        boolean bRet = false;
        String libName = "lib" + name + ".so";
        String src_dir = null;
        Log.d("SoLoader", "copySo2DataLib, dataDirectory=" + dataDirectory +
                ", soFolder=" + soDirectory +
                ", soName=" + name +
                ", Build.CPU_ABI=" + cpu_abi +
                ",soLibName=" + libName);

        // x86 must match exactly, while armeabi and arm64 match by prefix. All three map to the
        // same armeabi resource path, and any other ABI ends the copy with false.
        if (x86Abi.equals(cpu_abi)) {
            src_dir = armeabiSoDir + libName;
        } else if (cpu_abi.startsWith(armeabiAbi)) {
            src_dir = armeabiSoDir + libName;
        } else if (cpu_abi.startsWith(arm64Abi)) {
            src_dir = armeabiSoDir + libName;
        } else {
            Log.e("SoLoader", "model is not support for the so:" + name);
            return bRet;
        }
        try {
            File dataDirFile = new File(dataDirectory + File.separator
                    + soDirectory);
            File targetFile = new File(dataDirFile.toString() + File.separator
                    + libName); // 具体的文件
            // Everything in the target folder whose name starts with libNAME is removed first, so
            // a stale copy cannot be loaded if the new copy fails.
            deleteFilesWithPrefix(dataDirFile, "lib" + name);
            // 删除目录下旧的so文件
            dataDirFile.mkdirs(); // 确保目录存在
            bRet = copyLibFromApk(dataDirectory, src_dir, libName, targetFile);

        } catch (Exception e) {
            Log.e("SoLoader", e.toString());

        }

        return bRet;
    }

    /**
     * 真正拷lib/../lib.so文件的方法
     * 
     * @param dataDirectory data路径
     * @param src_dir 安装包中so文件的资源路径
     * @param so_name libxxx.so的系统通用名称
     * @param target_dir 目标so文件
     * @return 是否拷贝成功
     */
    private boolean copyLibFromApk(String dataDirectory, String src_dir,
            String so_name, File target_dir) {
        ClassLoader classLoader = NativeLibLoader.class.getClassLoader();
        // The library is read as a class-path resource from the installed package, and a null
        // stream here means the package does not contain it.
        InputStream inputStream = classLoader.getResourceAsStream(src_dir);

        if (null != inputStream) {

            // dataDirectory is only checked and logged here and is not used for the copy, which
            // goes to target_dir.
            if (dataDirectory == null) {
                Log.e("SoLoader", "directory is null");
            }
            boolean bRet = writeStreamToFile(inputStream, target_dir);
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e("SoLoader", e.toString());
            }

            return bRet;
        } else {
            Log.d("SoLoader", "error: can't find " + so_name + " in apk");
            return false;
        }
    }

    /**
     * 流读入文件
     * 
     * @param inputStream 输入流
     * @param target_dir 目标so文件
     * @return 是否写入成功，关闭流失败时也返回false
     */
    private boolean writeStreamToFile(InputStream inputStream, File target_dir) {
        FileOutputStream fout = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        boolean copied = false;
        try {
            // Any existing file is removed and recreated, so the output never keeps bytes from an
            // earlier, longer copy.
            if (target_dir.exists()) { // 如果文件已存在，先删除
                target_dir.delete();
                // 删除后立马创建一个新的
            }
            target_dir.createNewFile();
            bis = new BufferedInputStream(inputStream);

            fout = new FileOutputStream(target_dir);
            bos = new BufferedOutputStream(fout);

            // Bytes are copied in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int c;
            while ((c = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, c);
            }

            bos.flush();
            fout.flush();
            // copied becomes true only after the whole stream is written and flushed, and an
            // exception during the copy leaves it false.
            copied = true;
        } catch (FileNotFoundException e) {
            Log.e("SoLoader", e.toString());
        } catch (IOException e) {
            Log.e("SoLoader", e.toString());
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Log.e("SoLoader", e.toString());
                // A failure while closing also reports false, even when every byte was written.
                copied = false;
            }
        }
        return copied;
    }

    /**
     * 判断是否是x86设备
     * 
     * @return 是否是x86设备
     */
    public static boolean isX86Device() {

        // Checks both the primary and secondary ABI without regard to case, but needs an exact
        // "x86", so "x86_64" does not match.
        return ("x86".equalsIgnoreCase(Build.CPU_ABI) || "x86".equalsIgnoreCase(Build.CPU_ABI2));
    }

}
