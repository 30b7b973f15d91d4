/*
 * Holds one app's display data, a selection flag and two size measures for the booster lists.
 * sizeKb is filled only by parseSize from a formatted size string and is what MemoryComparator
 * sorts on, while pss is set from process memory info and is what RunningAppsAdapter shows.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.graphics.drawable.Drawable;

public class RunningAppInfo {

    private Drawable icon;
    private CharSequence label;
    private String packageName;
    private String sourceDir;
    private int pid;
    /**
     * Kilobytes computed by parseSize; stays 0.0 when parseSize is never called.
     */
    private double sizeKb;
    private boolean selected;

    private int pss;
    /**
     * Number parsed by parseSize before unit scaling, such as 1.5 for "1.5 MB".
     */
    private double sizeValue;


    public Drawable getIcon() {
        return icon;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public double getSizeKb() {
        return sizeKb;
    }

    public int getPss() {
        return pss;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Null becomes an empty string, so getSourceDir never returns null once this setter has run.
     */
    public void setSourceDir(String sourceDir) {
        if (sourceDir == null)
            this.sourceDir = "";
        else
            this.sourceDir = sourceDir;
    }


    /**
     * Takes the text before the first space as the number, drops commas, then scales by the unit
     * found anywhere in the string, checking KB before MB; any other unit counts as 1048576 KB.
     * Example: "1,234.5 KB" gives 1234.5 and "12 MB" gives 12288. A string with no space makes
     * substring throw, and a bad number throws NumberFormatException.
     */
    public void parseSize(String sizeStr) {
        String val, firstSub = sizeStr.substring(0, sizeStr.indexOf(" "));
        if (firstSub.contains(",")) {
            String[] sub = firstSub.split(",");
            try {
                val = firstSub.replace(",", "");
            } catch (ArrayIndexOutOfBoundsException aex) {
                val = sub[0];
                aex.printStackTrace();
            } catch (Exception e) {
                val = sub[0];
                e.printStackTrace();
            }

        } else {
            val = sizeStr.substring(0, sizeStr.indexOf(" "));
        }

        this.sizeValue = Double.parseDouble(val);

        if (sizeStr.contains("KB")) {
            this.sizeKb = sizeValue;
        } else {
            if (sizeStr.contains("MB")) {
                this.sizeKb = sizeValue * 1024;
            } else {
                this.sizeKb = sizeValue * (1024 * 1024);
            }
        }

    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }


    public void setPss(int pss) {
        this.pss = pss;
    }

}
