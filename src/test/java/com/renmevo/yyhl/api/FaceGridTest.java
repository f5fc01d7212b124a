/*
 * Tests GridViewFaceAdapter's face grid. Faces come from the application's FacesInfo, and the grid
 * is padded with blank cells so rows of 8 are whole and there are at least 3 rows. Padding cells
 * have empty titles and a face path that checkFacePicUseable rejects. The second test replaces the
 * faces through setFacesInfo to check the padded count for several sizes and for no data at all.
 */
package com.renmevo.yyhl.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.FacePic;
import com.renmevo.yyhl.model.FacesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face grid, from the faces shipped with the app, padded to whole rows of 8, at least 3 rows. */
@RunWith(RobolectricTestRunner.class)
public class FaceGridTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shippedFacesShowInAGridOfThreeRows() {
        String[][] shipped = RenmeVoApplication.getInstance().getLocalFacesInfo().getFacesInfoArr();
        GridView grid = new GridView(app);
        grid.setNumColumns(8);
        GridViewFaceAdapter adapter = new GridViewFaceAdapter(app);
        grid.setAdapter(adapter);
        // The shipped set must fill fewer than 24 cells, so the count of exactly 24 comes from the
        // three-row minimum.
        assertTrue(shipped.length > 0 && shipped.length < 24);
        assertEquals(24, adapter.getCount());
        View row = null;
        for (int i = 0; i < 24; i++) {
            // The previous view is passed back as the convertView, and the adapter must hand the
            // same view back rather than inflating a new one.
            View v = adapter.getView(i, row, grid);
            assertTrue("rows are reused", row == null || row == v);
            row = v;
            String title = ((TextView) v.findViewById(R.id.title)).getText().toString();
            assertEquals(i < shipped.length ? shipped[i][0] : "", title);
            assertNotNull("picture of face " + i, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.image)).getDrawable()).getBitmap());
        }
        // Item 23 is a padding cell, whose image path is rejected, while a shipped face's path is
        // accepted.
        FacePic blank = (FacePic) adapter.getItem(23);
        assertFalse(adapter.checkFacePicUseable(blank.getImagePath()));
        assertTrue(adapter.checkFacePicUseable(shipped[0][1]));
    }

    @Test
    public void paddedToWholeRowsOfEightWithAtLeastThreeRows() {
        FacesInfo info = RenmeVoApplication.getInstance().getLocalFacesInfo();
        // Each pair is a face count and the expected cell count. For example, 25 faces need
        // ceil(25 / 8) = 4 rows, which gives 32 cells, while 0 or 24 faces give the 24-cell
        // minimum.
        int[][] sizes = { { 0, 24 }, { 24, 24 }, { 25, 32 }, { 33, 40 }, { 40, 40 } };
        for (int[] s : sizes) {
            String[][] faces = new String[s[0]][];
            for (int i = 0; i < faces.length; i++) {
                // Every generated face uses the same shipped image path, so only the titles
                // differ.
                faces[i] = new String[] { "f" + i, "faces/haixiu.png" };
            }
            info.setFacesInfo(faces);
            GridViewFaceAdapter adapter = new GridViewFaceAdapter(app);
            assertEquals(s[0] + " faces", s[1], adapter.getCount());
            if (s[0] > 0) {
                assertEquals("f" + (s[0] - 1), ((FacePic) adapter.getItem(s[0] - 1)).getDec());
            }
        }
        // A null face array must give an empty grid, with no padding at all.
        info.setFacesInfo(null);
        assertEquals("no face data: an empty grid", 0, new GridViewFaceAdapter(app).getCount());
    }
}
