package com.didi.dr.connection.utils;

import com.didi.dr.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void writeFile(FileOutputStream outputStream,File file,int count,byte[] bytes,int offset,int length) throws IOException {
        for (int i = 0; i < 3; i++) {
            try{
                if(outputStream == null) {
                    file = new File(file.getPath());
                    outputStream = new FileOutputStream(file,true);
                    if(file.length() != count) {
                        AppLogger.info("FileUtils","file length=" + file.length() + " count=" + count);
                        offset += file.length() - count;
                    }
                }
                if(offset+length <= bytes.length) {//数组下标越界
                    outputStream.write(bytes,offset,length);
                }
                return;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if(outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            }
        }
        throw new IOException("write file failed:" + file.getPath());
    }

    public static int readFile(FileInputStream inputStream,File file,int skip,byte[] bytes) throws IOException {
        for (int i = 0; i < 3; i++) {
            try {
                if(inputStream == null) {
                    AppLogger.info("FileUtils","readFile new inputStream and skip:" + skip);
                    inputStream = new FileInputStream(file);
                    inputStream.skip(skip);
                }
                return inputStream.read(bytes);
            } catch (FileNotFoundException e) {
                throw new IOException(e);
            }catch (IOException e) {
                e.printStackTrace();
                if(inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            }
        }
        throw new IOException("read file failed:" + file.getPath());
    }
}
