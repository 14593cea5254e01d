package br.com.r4j.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by extension, such as "jpg"; folders always pass and a blank
 * extension lets every file pass.
 */
public class FileFilters extends FileFilter
{
    private String[] exts;
    private String description;

    /**
     * The extension also serves as the description.
     */
    public FileFilters(String ext) { this(new String[] {ext}, ext); }

    public FileFilters(String ext, String desc) { this(new String[] {ext}, desc); }

    public FileFilters(String[] exts, String desc)
    {
        this.exts = new String[exts.length];
        for (int i = 0; i < exts.length; i++)
            this.exts[i] = exts[i].trim().toLowerCase();
        description = desc;
    }

    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (int i = 0; i < exts.length; i++)
            if (exts[i].length() == 0 || name.endsWith("." + exts[i]))
                return true;
        return false;
    }

    public String getDescription() { return description; }
} //class FileFilters
