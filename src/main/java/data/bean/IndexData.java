/*
 * Plain holder with empty defaults, so a reader can iterate list and sections before anything
 * fills them.
 */
package data.bean;

import com.miui.miservice.data.mine.MineDistrictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities in list order, a header row before each letter's group, and the letters in that order.
 */
public class IndexData {
    public List<MineDistrictInfo> list = new ArrayList<>();
    public String[] sections = new String[0];
}
