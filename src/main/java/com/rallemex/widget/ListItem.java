/*
 * A node in a tree of list entries. Children sit in an array that can be longer than the live
 * count fSize, and the inherited type bits hold the category, expanded, bold and read-only flags.
 * Column texts other than 0 and data at indices other than 0 live in tables created on first use,
 * while column 0 and index 0 map to the inherited single text and data. fill() flattens the
 * visible tree depth-first into a row table, and getExpandedItemCount counts the same rows.
 */
package com.rallemex.widget;

import com.rallemex.util.IntTable;

import org.eclipse.swt.graphics.GC;

/**
 * CList的节点项。
 */
public class ListItem extends CItem {

    /**
     * Data index holding the IOwnerDraw that draw, getWidth and isOwnerDraw look up.
     */
    public static final int D_OWNER_DRAW = 1; // Object -> IOwnerDraw.class
    /**
     * 类别(category)节点用户数据指针。
     */
    public static final int D_USER = 10;

    /**
     * bit 标记项是否为分类项。
     */
    public static final int S_CATEGORY = 1;
    /**
     * bit 标记项是否展开。
     */
    public static final int S_EXPANDED = 1 << 1;
    /**
     * bit 标记项是否显示为粗体字符。
     */
    public static final int S_BOLD = 1 << 2;
    /**
     * bit 标记项是否只读。
     */
    public static final int S_READONLY = 1 << 3;

    /**
     * 将 <code> item </code> 添加到 <code> items </code> 的 <code> index 
     * </code> 指定位置。
     * 
     * @return 添加 <code> item </code> 后的整组项
     */
    public static ListItem[] appendItem(ListItem[] items, ListItem item,
            int index) {
        // A null array gives a one-element array. When index is at or past the end, the array
        // grows by one, keeping the first index entries; otherwise the slot is written in place,
        // which is how addItem fills spare capacity. Example: length 4 with index 4 gives a
        // length-5 array with slot 4 set.
        if (items == null) {
            items = new ListItem[1];
            items[0] = item;
        } else {
            if (items.length <= index) {
                ListItem[] swap = new ListItem[items.length + 1];
                System.arraycopy(items, 0, swap, 0, index);
                items = swap;
            }
            items[index] = item;
        }
        return items;
    }

    protected static final ListItem[] EMPTY_ITEMS = new ListItem[0];

    private ListItem fParent; // parent
    private int fLevel; // tree level(offset to left-side)
    private IntTable fTexts; // column texts, column 0 -> getText()
    private IntTable fDatas;
    /**
     * Only the first fSize slots are live; any later ones are spare capacity.
     */
    private ListItem[] fItems = EMPTY_ITEMS;
    private int fSize; // element count

    public ListItem() {
    }

    public ListItem(String text) {
        super(text);
    }

    public ListItem getParent() {
        return fParent;
    }

    public ListItem[] getItems() {
        if (fSize > 0) {
            // Returns a new array trimmed to fSize, so rearranging it leaves this item's children
            // unchanged.
            ListItem[] result = new ListItem[fSize];
            System.arraycopy(fItems, 0, result, 0, fSize);
            return result;
        }
        return EMPTY_ITEMS;
    }

    public ListItem getItem(int index) {
        if (index >= 0 && index < fSize) {
            return fItems[index];
        }
        return null;
    }

    /**
     * 添加项到当前分类。
     */
    public void addItem(ListItem item) {
        // fSize serves as the slot index before it is incremented.
        fItems = appendItem(fItems, item, fSize);
        fSize++;
        item.fParent = this;
    }

    /**
     * 添加多项到当前分类。
     */
    public void addItems(ListItem[] additions) {
        if (additions != null && additions.length > 0) {
            // Capacity grows first so the copy lands inside fItems.
            ensureCapacity(fSize + additions.length);
            System.arraycopy(additions, 0, fItems, fSize, additions.length);
            fSize += additions.length;
            for (int i = 0; i < additions.length; i++) {
                additions[i].fParent = this;
            }
        }
    }

    /**
     * 扩展容量到至少能容纳 <code> limit </code> 个项。
     */
    public void ensureCapacity(int limit) {
        // Grows to exactly limit, with no headroom; a smaller limit does nothing.
        if (limit > fItems.length) {
            ListItem[] swap = new ListItem[limit];
            if (fSize > 0) {
                System.arraycopy(fItems, 0, swap, 0, fSize);
            }
            fItems = swap;
        }
    }

    /**
     * 删除所有项。不触发<code>items</code>释放的通知。
     */
    public void removeAll() {
        for (int i = 0; i < fSize; i++) {
            // Parent links of live children are cleared before the array is dropped.
            fItems[i].fParent = null;
        }
        fSize = 0;
        fItems = EMPTY_ITEMS;
    }

    public boolean isCategory() {
        return (type & S_CATEGORY) != 0;
    }

    public boolean isExpanded() {
        return (type & S_EXPANDED) != 0;
    }

    public void setExpanded(boolean expanded) {
        setFlag(S_EXPANDED, expanded);
    }

    public void setCategory(boolean category) {
        setFlag(S_CATEGORY, category);
    }

    public boolean isOwnerDraw() {
        return getData(D_OWNER_DRAW) instanceof IOwnerDraw;
    }

    public boolean isBold() {
        return (type & S_BOLD) != 0;
    }

    public void setBold(boolean bold) {
        setFlag(S_BOLD, bold);
    }

    public boolean isReadOnly() {
        return (type & S_READONLY) != 0;
    }

    public void setReadOnly(boolean readonly) {
        setFlag(S_READONLY, readonly);
    }

    public int getItemCount() {
        return fSize;
    }

    /**
     * Counts each direct child plus, recursively, the rows under expanded children: three children
     * whose second is expanded over two collapsed children give 3 + 2 = 5, the number of rows fill
     * writes for them.
     */
    public int getExpandedItemCount() {
        if (fSize == 0) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < fSize; i++) {
            n++; // self
            if (fItems[i].isExpanded()) {
                n += fItems[i].getExpandedItemCount();
            }
        }
        return n;
    }

    public String getText(int column) {
        if (column == 0) {
            return getText();
        }
        // Other columns come from the text table, which is absent until a non-zero column is set.
        return fTexts != null ? (String) fTexts.get(column) : null;
    }

    public void setText(int column, String text) {
        if (column == 0) {
            setText(text);
        } else {
            if (fTexts == null) {
                fTexts = new IntTable(1);
            }
            fTexts.set(column, text);
        }
    }

    public Object getData(int index) {
        if (index == 0) {
            return getData();
        }
        return fDatas == null ? null : fDatas.get(index);
    }

    public void setData(int index, Object data) {
        if (index == 0) {
            setData(data);
        } else if (fDatas == null) {
            // Storing null when there is no table creates none; getData returns null either way.
            if (data != null) {
                fDatas = new IntTable(2);
                fDatas.set(index, data);
            }
        } else {
            fDatas.set(index, data);
        }
    }

    protected void draw(GC gc, int x, int y, int width, int height) {
        Object drawable = getData(ListItem.D_OWNER_DRAW);
        // The owner-draw object paints, with this item's index-0 data as its target.
        if (drawable instanceof IOwnerDraw) {
            ((IOwnerDraw) drawable).draw(gc, getData(), x, y, width, height);
        }
    }

    protected int getWidth() {
        Object drawable = getData(ListItem.D_OWNER_DRAW);
        if (drawable instanceof IOwnerDraw) {
            return ((IOwnerDraw) drawable).getWidth();
        }
        return 0;
    }

    public int getLevel() {
        return fLevel;
    }

    protected void setLevel(int level) {
        fLevel = level;
    }

    protected final void setFlag(int flag, boolean enable) {
        if (enable) {
            // Sets or clears the given bits in the inherited type field.
            type |= flag;
        } else {
            type &= ~flag;
        }
    }

    /** 
     * 由CList加载表格项。
     */
    public int fill(CItem[] table, int row, int level) {
        // Writes the visible descendants into table from row onward and returns how many were
        // written, so table needs room for getExpandedItemCount entries. Category items get level
        // 0, others the passed level, and children of expanded items their parent's level plus 1.
        // Example at row 0, level 1, with expanded category A holding B, then C: A at row 0 with
        // level 0, B at row 1 with level 1, C at row 2 with level 1, result 3.
        int n = row;
        for (int i = 0; i < fSize; i++) {
            ListItem item = fItems[i];
            table[row++] = item;
            if (item.isCategory()) {
                item.setLevel(0);
            } else {
                item.setLevel(level);
            }
            if (item.isExpanded()) {
                row += item.fill(table, row, item.getLevel() + 1);
            }
        }
        return row - n;
    }
}
