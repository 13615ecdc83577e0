/*
 * Static, process-wide store of chosen files keyed by string, plus their total size.
 */
package me.nereo.multi_image_selector.bean;

import java.io.File;
import java.util.HashMap;

/**
 * 保存当前选中的文件
 */
public class SelectedFiles {
    public static HashMap<String, File> files = null;
    public static long totalFileSize = 0;
}
