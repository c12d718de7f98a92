/*
 * Request body carrying a cell number, an optional prefetched cell (prefetch_cell) and an
 * encrypted cell (cell_encrypted), with chained setters that return this.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GateKeeperParam extends BaseSensitiveParam implements Serializable{

    public GateKeeperParam(Context context, int scene) {
        super(context, scene);
    }
    private String cell;

    @SerializedName("prefetch_cell")
    private String prefetchCell;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public GateKeeperParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    /**
     * Named setPreCell, not setPrefetchCell; it writes prefetchCell, which is serialized as
     * prefetch_cell and read back through getPrefetchCell.
     */
    public GateKeeperParam setPreCell(String prefetchCell) {
        this.prefetchCell = prefetchCell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public String getPrefetchCell() {
        return prefetchCell;
    }

    public GateKeeperParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }
}
