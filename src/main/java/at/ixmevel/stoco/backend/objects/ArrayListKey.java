/*
 * Holds three parallel lists of keys, values and descriptions that share one index, so entry i of
 * each list belongs to the same record. Records are added at the end or inserted at a position,
 * and read back by index or by key. A key lookup scans the key list and uses the first match's
 * index in the other two lists.
 */
package at.ixmevel.stoco.backend.objects;

import at.ixmevel.stoco.backend.element.StocTyp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Erstellt eine Liste, 
 * die einen Schlüssel haben kann (nicht auf int beschränkt)
 */
public class ArrayListKey<TKey, TValue, TUserSchluessel> extends ArrayList<StocTyp> implements Serializable {

    private static final long serialVersionUID = 3803286353225889515L;

    /**
     * Index-aligned with listDesc and map; every add and insert writes all three at the same
     * position.
     */
    private ArrayList<TValue> list = new ArrayList<TValue>();
    private ArrayList<TUserSchluessel> listDesc = new ArrayList<TUserSchluessel>();
    private ArrayList<TKey> map = new ArrayList<TKey>();


    public void add(TKey pk, TValue entry, TUserSchluessel description) {
        int pos = list.size();
        list.add(pos, entry);
        listDesc.add(pos, description);
        map.add(pk);
    }

    public void insert(int position, TKey pk, TValue entry, TUserSchluessel description) {
        list.add(position, entry);
        listDesc.add(position, description);
        map.add(position, pk);
    }

    public TKey getKey(int pos) {
        return map.get(pos);
    }

    private int getPos(TKey pk) {
        return map.indexOf(pk);
    }

    /**
     * If the key is absent, indexOf returns -1 and get throws IndexOutOfBoundsException; getDesc
     * behaves the same way.
     */
    public TValue getValue(TKey pk) {
        int pos = getPos(pk);
        return list.get(pos);
    }

    public TUserSchluessel getDesc(TKey pk) {
        int pos = getPos(pk);
        return listDesc.get(pos);
    }

    /**
     * Returns the internal list itself, so a caller that adds or removes entries breaks the
     * alignment with the other two lists.
     */
    public ArrayList<TValue> getList() {
        return list;
    }

    public ArrayList<TKey> getMap() {
        return map;
    }

    public ArrayList<TUserSchluessel> getListDesc() {
        return listDesc;
    }
}
