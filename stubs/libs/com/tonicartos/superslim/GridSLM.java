package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for SuperSLiM's grid section manager (com.tonicartos:superslim), which no registry
 * serves: its id and the layout params that put a row of a RecyclerView into a grid section with
 * a number of columns and the adapter position of the section's first row.
 */
public class GridSLM {

    public static final int ID = 2;

    public static class LayoutParams extends RecyclerView.LayoutParams {

        private int slm = ID;
        private int numColumns = 1;
        private int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** A copy of the given params, keeping the section values when they are already these. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            LayoutParams params = new LayoutParams(source);
            if (source instanceof LayoutParams) {
                LayoutParams section = (LayoutParams) source;
                params.slm = section.slm;
                params.numColumns = section.numColumns;
                params.firstPosition = section.firstPosition;
            }
            return params;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public int getSlm() {
            return slm;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public int getNumColumns() {
            return numColumns;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }
}
