/*
 * A FileItem subclass that adds nothing; it only passes the file to the parent constructor.
 */
package so.wisdom.mindclear.model;

import java.io.File;

/**
 * 默认文件Item
 */
public class DefaultFileItem extends FileItem {


    public DefaultFileItem(File file){
        super(file);
    }
}
