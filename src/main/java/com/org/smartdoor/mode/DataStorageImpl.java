package com.org.smartdoor.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的基类：子类通过 load 填充 data。
 */
public class DataStorageImpl<T> {

    protected final List<T> data = new ArrayList<>();

    public T get(int index) {
        return data.get(index);
    }

    public int size() {
        return data.size();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void add(T item) {
        data.add(item);
    }

    /**
     * Fills data; subclasses that load without arguments override this.
     */
    public void load() {
    }
}
