package comida.clock.wallpaper.green.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import comida.clock.wallpaper.green.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkableLayoutHandsItsStateToItsCheckableChildren() {
        CheckableRelativeLayout layout = new CheckableRelativeLayout(context, null);
        CheckBox direct = new CheckBox(context), nested = new CheckBox(context);
        LinearLayout group = new LinearLayout(context);
        group.addView(nested);
        layout.addView(direct);
        layout.addView(group);
        layout.onFinishInflate();
        List<Boolean> heard = new ArrayList<>();
        layout.setOnCheckedChangeListener((l, checked) -> heard.add(checked));

        layout.setChecked(true);
        assertTrue(direct.isChecked() && nested.isChecked() && layout.isChecked());
        layout.toggle();
        assertFalse(direct.isChecked() || nested.isChecked() || layout.isChecked());
        assertEquals(List.of(true), heard);
    }

    @Test
    public void textFontAndTypefaceLoaderUseTheBundledFont() {
        View item = LayoutInflater.from(context).inflate(R.layout.ads_griditem, null);
        Typeface font = ((TextFont) item.findViewById(R.id.txt_appname)).getTypeface();
        assertEquals("ebrima.ttf", shadowOf(font).getFontDescription().getFamilyName());
        assertEquals("ebrima.ttf", shadowOf(TypefaceLoader.loadTypeface(context)).getFontDescription().getFamilyName());
    }
}
