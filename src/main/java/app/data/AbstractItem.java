/*
 * Serializable base for list items that hold an id and a rank, with the item kind given by
 * getType. The no-argument constructor gives id -1 and rank 0.
 */
package app.data;

import java.io.Serializable;

public abstract class AbstractItem implements Serializable {

    protected AbstractItem() {
        this(-1, 0);
    }

    protected AbstractItem(int id, int rank) {
        this.id = id;
        this.rank = rank;
    }

    public abstract int getType();

    //////////////////////////////////////////////
    // Data.
    private int id;
    private int rank;

    public int getId() {
        return id;
    }


}
