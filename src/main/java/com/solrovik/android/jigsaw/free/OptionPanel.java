/*
 * Shows an options screen whose layout and table view come from the launching intent's extras,
 * framed by a drawable from the background factory. Some handlers return a result code that names
 * a follow-up screen (Picture through Cursor, or 30 for doStart) and close. Others write one
 * setting through a new Database, return 10 and close. For the Option screen, the rotation
 * button's label follows the stored rotation setting.
 */
package com.solrovik.android.jigsaw.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import com.solrovik.android.base.BackgroundFactory;
import com.solrovik.android.base.UIPreference;

public class OptionPanel extends Activity {

    /**
     * Extra key holding the screen code; only Option gets extra setup in onCreate.
     */
    public static final String Code = "code";

    /**
     * Result codes run consecutively from 109, so Cursor is 109 + 8 = 117. They stay apart from
     * the 10 and 30 that other handlers return.
     */
    public static final int Picture = 109;

    public static final int Delivered = Picture + 1;

    public static final int Format = Delivered + 1;

    public static final int Size = Format + 1;

    public static final int Option = Size + 1;

    public static final int Recent = Option + 1;

    public static final int SdCard = Recent + 1;

    public static final int Internet = SdCard + 1;

    public static final int Cursor = Internet + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setContentView(bundle.getInt("claz"));
        TableLayout table = (TableLayout) findViewById(bundle.getInt("component"));
        if (bundle.getInt(Code) == Option) {
            Database db = new Database(this);
            GameData gd = (GameData) db.getGameData();
            Button btn = (Button) findViewById(R.id.rotation_btn);
            // The label names the action the button will take: with rotation on, it offers to turn
            // it off.
            if (gd.isRotate()) {
                btn.setText(R.string.no_rotation);
            } else {
                btn.setText(R.string.rotation);
            }
        }
        BackgroundFactory bf = UIPreference.getBackgroundFactory();
        table.setBackgroundDrawable(bf.createFrame(this));
    }

    public void doPicture(View v) {
        setResult(Picture);
        finish();
    }

    public void doFormat(View v) {
        setResult(Format);
        finish();
    }

    public void doSize(View v) {
        setResult(Size);
        finish();
    }

    public void doOption(View v) {
        setResult(Option);
        finish();
    }

    /**
     * Returns 30, outside the 109-based code range.
     */
    public void doStart(View v) {
        setResult(30);
        finish();
    }

    public void doRecent(View v) {
        setResult(Recent);
        finish();
    }

    public void doDelivered(View v) {
        setResult(Delivered);
        finish();
    }

    public void doSdCard(View v) {
        setResult(SdCard);
        finish();
    }

    public void doInternet(View v) {
        setResult(Internet);
        finish();
    }

    public void image0(View v) {
        changeImagePath("0");
    }

    public void image1(View v) {
        changeImagePath("1");
    }

    public void image2(View v) {
        changeImagePath("2");
    }

    public void asItIs(View v) {
        changeImageFormat(DBConstants.AS_IS);
    }

    public void fit(View v) {
        changeImageFormat(DBConstants.FIT);
    }

    public void crop(View v) {
        changeImageFormat(DBConstants.CROP);
    }

    public void size0(View v) {
        changeImageSize(0);
    }

    public void size1(View v) {
        changeImageSize(1);
    }

    public void size2(View v) {
        changeImageSize(2);
    }

    public void size3(View v) {
        changeImageSize(3);
    }

    public void color0(View v) {
        changeCursorColor(0);
    }

    public void color1(View v) {
        changeCursorColor(1);
    }

    public void color2(View v) {
        changeCursorColor(2);
    }

    public void color3(View v) {
        changeCursorColor(3);
    }

    /**
     * Reads the current flag before storing its inverse, so each press toggles it.
     */
    public void rotation(View v) {
        Database db = new Database(this);
        GameData gd = (GameData) db.getGameData();
        db.setRotate(!gd.isRotate());
        setResult(10);
        finish();
    }

    public void cursor(View v) {
        setResult(Cursor);
        finish();
    }

    /**
     * Clears the image factory's cache with setCache(null) after storing the new path.
     */
    private void changeImagePath(String path){
        Database db = new Database(this);
        db.setPath(path);
        UIPreference.getImageFactory().setCache(null);
        setResult(10);
        finish();
    }

    private void changeImageFormat(int format){
        Database db = new Database(this);
        db.setFormat(format);
        setResult(10);
        finish();
    }

    private void changeImageSize(int size){
        Database db = new Database(this);
        db.setSize(size);
        setResult(10);
        finish();
    }

    private void changeCursorColor(int color){
        Database db = new Database(this);
        db.setCursorColor(color);
        setResult(10);
        finish();
    }
}
