/*
 * Renders and drives a jigsaw board: a viewport of width by height pixels scrolls by (ox, oy) over
 * a larger board taken from the shared FigureWorker, and draws the pieces with a cursor on top.
 * Key and touch input move the cursor between browsing, dragging and rotating, and drag or rotate
 * the selected piece while auto-scrolling near the edges. After a move, stateAfterMove joins the
 * piece to one piece that FigureHelper.attached reports and checks whether it is in place.
 * stepDone writes changed piece positions back to the game data and records them through the
 * database. showHint runs a Fly animation that slides the lowest-indexed unfinished piece home.
 */
package com.solrovik.android.jigsaw.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solrovik.android.base.AbstractDatabase;
import com.solrovik.android.base.AbstractView;
import com.solrovik.android.base.Cursor;
import com.solrovik.android.base.ImageDef;
import com.solrovik.android.base.ImageFactory;
import com.solrovik.android.base.UIPreference;

import java.util.ArrayList;
import java.util.List;

public class JigsawView extends AbstractView {

    /**
     * Largest horizontal scroll offset, board width minus viewport width; ox is kept within [0,
     * maxox].
     */
    private int maxox;

    private int maxoy;

    /**
     * Column count passed to FigureHelper.attached when testing whether two pieces join.
     */
    private int column;

    /**
     * Draw order: later entries paint over earlier ones, so hit tests scan from the end to find
     * the topmost piece, and placed pieces are moved to index 0.
     */
    private List<Figure> figures;

    private Figure selected;

    private Cursor cursor;

    /**
     * Rotation mode read from GameData; it decides whether dragging can switch to rotating and
     * whether a press picks a handle.
     */
    private boolean rotate;

    /**
     * Field initialisers run after the AbstractView constructor returns, so this takes whatever
     * database that constructor left.
     */
    private FigureHelper helper = new FigureHelper((Database) database);

    public JigsawView(Context context) {
        super(context);
        // The cursor must exist before setWorker, which sets its colour and position.
        cursor = new Cursor();
        setWorker(FigureWorker.getInstance());
        doBackground();
        postInit();
    }

    /**
     * Copies the viewport size from the worker, centres the viewport, and selects the unfinished
     * piece whose centre is nearest the board centre. Squared distance is used because only the
     * ordering matters. Example: board 800x600 and viewport 480x320 give maxox 320 and maxoy 280,
     * so ox starts at 160 and oy at 140. If every piece is done, nearest stays null and
     * setSelected leaves the cursor unchanged.
     */
    private void setWorker(FigureWorker worker) {
        width = worker.getWidth();
        height = worker.getHeight();
        maxox = worker.getXDim() - width;
        maxoy = worker.getYDim() - height;
        ox = maxox / 2;
        oy = maxoy / 2;
        column = worker.getColumn();
        figures = worker.getFigures();
        Figure nearest = null;
        int dist = Integer.MAX_VALUE;
        for (int i = 0, n = figures.size(); i < n; i++) {
            Figure f = figures.get(i);
            if (f.isDone()) {
                continue;
            }
            int dx = f.getX() + f.getWidth() / 2 - worker.getXDim() / 2;
            int dy = f.getY() + f.getHeight() / 2 - worker.getYDim() / 2;
            int dd = dx * dx + dy * dy;
            if (dd < dist) {
                dist = dd;
                nearest = f;
            }
        }

        GameData gm = (GameData) worker.getDatabase().getGameData();
        rotate = gm.isRotate();
        cursor.setColor(gm.getCursorColor());
        setSelected(nearest);
    }

    @Override
    protected void doInit() {
        database.reload();
        GameData gm = (GameData) database.getGameData();
        ImageFactory fac = UIPreference.getImageFactory();
        ImageDef df = fac.getImage(getContext(), gm.getImagePath(), gm.getFormat(), width * 10 / 16, height * 10 / 16);
        FigureWorker fw = FigureWorker.getInstance();
        fw.setDatabase((Database) database);
        fw.populate(width, height, df, (GameData) database.getGameData());
        setWorker(fw);
    }

    /**
     * The unfinished selection is skipped in the loop and drawn afterwards so it paints over every
     * other piece. The cursor is painted last, in board coordinates shifted by the scroll offset.
     */
    protected void doDraw(Canvas canvas) {
        int n = figures.size();
        for (int i = 0; i < n; ++i) {
            Figure f = figures.get(i);
            if (!f.isDone() && selected != null && f == selected) {
                continue;
            }
            drawFigure(canvas, f);
        }
        if (selected != null) {
            drawFigure(canvas, selected);
        }
        cursor.paint(getContext(), canvas, ox, oy);
    }

    /**
     * Unions recurse into their children. A leaf piece is skipped when it lies wholly outside the
     * viewport. Example: x = -50 and w = 40 give x + w = -10, so nothing is drawn.
     */
    private void drawFigure(Canvas g, Figure f) {
        if (f instanceof FigureUnion) {
            List<Figure> v = ((FigureUnion) f).getChildren();
            int m = v.size();
            for (int j = 0; j < m; j++) {
                drawFigure(g, v.get(j));
            }
            return;
        }
        int w = f.getWidth();
        int h = f.getHeight();
        int x = f.getX() - ox;
        int y = f.getY() - oy;
        if (x + w < 0 || x >= width || y + h < 0 || y >= height) {
            return;
        }
        g.drawBitmap(f.getImage(), x, y, null);
    }

    // cursor states: 0 = browsing, 1 = rotating, 2 = dragging
    protected boolean navigate(int dx, int dy) {
        if (cursor.getState() == 0) {
            moveNext(dx, dy);
        } else if (cursor.getState() == 2) {
            if (drag(10 * dx, 10 * dy)) {
                invalidate();
                return true;
            }
        } else if (cursor.getState() == 1) {
            if (rotate(dx, dy)) {
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The fire action cycles browsing to dragging, then to rotating if rotation is on (otherwise
     * back to browsing), then back to browsing. Leaving rotation re-centres the cursor on the
     * piece. It always reports the event as handled.
     */
    protected boolean navigate() {
        if (cursor.getState() == 0) {
            cursor.setState(2);
            invalidate();
        } else if (cursor.getState() == 2) {
            if (rotate) {
                cursor.setState(1);
                afterRotation();
            } else {
                cursor.setState(0);
            }
            invalidate();
        } else if (cursor.getState() == 1) {
            cursor.setState(0);
            cursor.set(selected.getX() + selected.getWidth() / 2, selected.getY() + selected.getHeight() / 2);
            invalidate();
        }
        return true;
    }

    protected void pointerReleased(int x, int y, boolean flag) {
    }

    /**
     * Converts screen coordinates to board coordinates by adding the scroll offset, then chooses a
     * piece. The current unfinished selection is kept when the press falls within the gesture
     * threshold of it. Otherwise the topmost exact hit wins, then the topmost hit within the
     * threshold, and then the selection within twice the threshold. With no piece hit, a press in
     * the outer tenth of the view scrolls by min(width/3, maxox/4), and the method returns false
     * even when it scrolled.
     */
    protected boolean pointerPressed(int x, int y) {
        Figure fig = null;
        int xx = x + ox;
        int yy = y + oy;
        int gestureThreshold = UIPreference.getGestureThreshold(getResources());
        if (selected == null || selected.isDone() || !selected.in(xx, yy, gestureThreshold)) {
            for (int i = figures.size() - 1; i >= 0; --i) {
                Figure f = figures.get(i);
                if (!f.isDone() && f.in(xx, yy)) {
                    fig = f;
                    break;
                }
            }
            if (fig == null) {
                for (int i = figures.size() - 1; i >= 0; --i) {
                    Figure f = figures.get(i);
                    if (!f.isDone() && f.in(xx, yy, gestureThreshold)) {
                        fig = f;
                        break;
                    }
                }
            }
            if (fig == null && selected != null && !selected.isDone() && selected.in(xx, yy, gestureThreshold + gestureThreshold)) {
                fig = selected;
            }
        } else {
            fig = selected;
        }
        if (fig != null) {
            // With rotation on, the nearest anchor picks the mode. Anchor pairs start at indices
            // 0, 2 and 4, and index 2 is the piece centre, so a press nearest the centre drags and
            // one nearest a handle rotates. The cursor snaps to that anchor.
            if (rotate) {
                int anchor[] = anchor(fig);
                int dist = Integer.MAX_VALUE;
                int index = -1;
                for (int i = 0; i < anchor.length; i += 2) {
                    int dd = (xx - anchor[i]) * (xx - anchor[i]) + (yy - anchor[i + 1]) * (yy - anchor[i + 1]);
                    if (dd < dist) {
                        dist = dd;
                        index = i;
                    }
                }
                selected = fig;
                adjustSelected();
                cursor.setState(index == 2 ? 2 : 1);
                cursor.set(anchor[index], anchor[index + 1]);
            } else {
                setSelected(fig);
                cursor.setState(2);
            }
            invalidate();
            return true;
        }
        // Example: width 480 and maxox 320 give a step of min(160, 80) = 80, so a press at x > 432
        // moves ox right by 80, capped at maxox.
        int oldOx = ox;
        int oldOy = oy;
        if (x > width * 9 / 10 && ox < maxox) {
            ox = Math.min(Math.min(width / 3, maxox / 4) + oldOx, maxox);
        } else if (x < width / 10 && ox > 0) {
            ox = Math.max(oldOx - Math.min(width / 3, maxox / 4), 0);
        }
        if (y > height * 9 / 10 && oy < maxoy) {
            oy = Math.min(Math.min(height / 3, maxoy / 4) + oldOy, maxoy);
        } else if (y < height / 10 && oy > 0) {
            oy = Math.max(oldOy - Math.min(height / 3, maxoy / 4), 0);
        }
        if (oldOx != ox || oldOy != oy) {
            invalidate();
        }
        return false;
    }

    /**
     * Acts only on an unfinished selection. A drag returns false even when the piece moved; only a
     * rotation reports true.
     */
    protected boolean pointerDragged(int dx, int dy) {
        if (selected != null && !selected.isDone()) {
            if (cursor.getState() == 2) {
                if (drag(dx, dy)) {
                    invalidate();
                }
            } else if (cursor.getState() == 1) {
                if (rotate(dx, dy)) {
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the cursor on the first anchor, the handle for the piece's new orientation.
     */
    private void afterRotation() {
        int anchor[] = anchor(selected);
        cursor.set(anchor[0], anchor[1]);
    }

    /**
     * Returns flat x, y pairs: a handle, then the centre, and for pieces that are not edges also
     * the handle mirrored through the centre. The handle lies 3/8 of the piece size from the
     * centre, up, right, down or left for remainders 0 to 3; any other remainder, including a
     * negative one, falls to the left case. Example: a piece at (100,100), 80x80, with remainder 1
     * gives {170,140, 140,140, 110,140}.
     */
    private int[] anchor(Figure f) {
        int w = f.getWidth();
        int h = f.getHeight();
        int cx = f.getX() + w / 2;
        int cy = f.getY() + h / 2;
        int x = cx;
        int y = cy;
        switch ((f.getOrder() + f.getOrientation()) % 4) {
        case 0:
            y -= h * 3 / 8;
            break;

        case 1:
            x += w * 3 / 8;
            break;

        case 2:
            y += h * 3 / 8;
            break;

        default:
            x -= w * 3 / 8;
            break;
        }
        if (f.isEdge()) {
            return new int[] { x, y, cx, cy };
        } else {
            return new int[] { x, y, cx, cy, 2 * cx - x, 2 * cy - y };
        }
    }

    /**
     * Takes the sign of the cross product of the cursor's offset from the piece centre and the
     * motion, and turns one step in that direction whatever the size of the motion. Example:
     * cursor 30 px right of the centre and a drag 5 px down give d = 150 > 0, so rotate(1). Motion
     * along the offset line gives d = 0 and no turn.
     */
    private boolean rotate(int dx, int dy) {
        int xx = cursor.getX() - selected.getX() - selected.getWidth() / 2;
        int yy = cursor.getY() - selected.getY() - selected.getHeight() / 2;
        int d = xx * dy - yy * dx;
        if (d != 0) {
            selected.rotate(d > 0 ? 1 : -1);
            afterRotation();
            return true;
        }
        return false;
    }

    /**
     * Leaves neighbour choice to FigureHelper.findFigure; it returns false when that finds nothing
     * in the given direction.
     */
    private boolean moveNext(int dx, int dy) {
        Figure f = helper.findFigure(figures, selected, dx, dy);
        if (f != null) {
            setSelected(f);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Scrolls by the least amount that brings the selection's far edge or near edge into view,
     * clamped to [0, max]. Example: x = 700, w = 80, width 480, ox = 160 gives 780 - 160 = 620 >
     * 480, so ox = min(320, 300) = 300.
     */
    private void adjustSelected() {
        if (selected.getX() + selected.getWidth() - ox > width) {
            ox = Math.min(maxox, selected.getX() + selected.getWidth() - width);
        } else if (selected.getX() < ox) {
            ox = Math.max(0, selected.getX());
        }
        if (selected.getY() + selected.getHeight() - oy > height) {
            oy = Math.min(maxoy, selected.getY() + selected.getHeight() - height);
        } else if (selected.getY() < oy) {
            oy = Math.max(0, selected.getY());
        }
    }

    /**
     * Null clears the selection but leaves the cursor where it is; otherwise the cursor returns to
     * browsing at the piece centre.
     */
    private void setSelected(Figure f) {
        selected = f;
        if (f != null) {
            adjustSelected();
            cursor.setState(0);
            cursor.set(f.getX() + f.getWidth() / 2, f.getY() + f.getHeight() / 2);
        }
    }

    /**
     * Returns the top-level entry holding the piece with this index, which is the union itself
     * when the piece has joined one, or null if no piece has that index.
     */
    private Figure findByIndex(int index) {
        for (int i = 0, n = figures.size(); i < n; i++) {
            Figure fs = figures.get(i);
            if (fs instanceof FigureUnion) {
                List<Figure> v = ((FigureUnion) fs).getChildren();
                for (int j = 0, m = v.size(); j < m; j++) {
                    Figure f = v.get(j);
                    if (f.getIndex() == index) {
                        return fs;
                    }
                }
            } else if (fs.getIndex() == index) {
                return fs;
            }
        }
        return null;
    }

    /**
     * Walks indices upward from 0 until it finds an unfinished holder, and returns silently when
     * an index has no piece. Fly ends itself through stopAnimation after a fixed number of frames,
     * so the long duration only has to outlast them.
     */
    public void showHint() {
        Figure fig;
        for (int index = 0;; ++index) {
            fig = findByIndex(index);
            if (fig == null) {
                return;
            }
            if (!fig.isDone()) {
                break;
            }
        }
        Fly fly = new Fly(fig);
        fly.setDuration(300000L);
        selected = fig;
        animation = true;
        startAnimation(fly);
    }

    /**
     * Clamps the target so the piece stays inside the board, [0, XDim - width] by [0, YDim -
     * height], and returns false when the clamped shift is zero. The cursor moves by the actual
     * shift, not the requested one. When the shifted bounds come within one eighth of the viewport
     * from an edge, the view scrolls one eighth that way. Example: width 480 gives a 60 px margin.
     */
    private boolean drag(int dx, int dy) {
        if (selected.isDone()) {
            return false;
        }
        FigureWorker fw = FigureWorker.getInstance();
        int sx = selected.getX();
        int sy = selected.getY();
        int x = sx + dx;
        if (x < 0) {
            x = 0;
        } else if (selected.getWidth() + x > fw.getXDim()) {
            x = fw.getXDim() - selected.getWidth();
        }
        int y = sy + dy;
        if (y < 0) {
            y = 0;
        } else if (selected.getHeight() + y > fw.getYDim()) {
            y = fw.getYDim() - selected.getHeight();
        }
        int shiftX = x - sx;
        int shiftY = y - sy;
        if (shiftX == 0 && shiftY == 0) {
            return false;
        }
        cursor.set(cursor.getX() + shiftX, cursor.getY() + shiftY);
        int b[] = selected.getBounds();
        if (b[0] + shiftX - ox < width / 8) {
            ox = Math.max(0, ox - width / 8);
        }
        if (b[1] + shiftY - oy < height / 8) {
            oy = Math.max(0, oy - height / 8);
        }
        if (b[2] + shiftX - ox > width * 7 / 8) {
            ox = Math.min(maxox, ox + width / 8);
        }
        if (b[3] + shiftY - oy > height * 7 / 8) {
            oy = Math.min(maxoy, oy + height / 8);
        }
        selected.setPosition(x, y);
        oneMove();
        return true;
    }

    // returns 0 when the puzzle is finished, 1 when the piece is in place, 2 otherwise
    protected int stateAfterMove() {
        for (int i = 0, n = figures.size(); i < n; i++) {
            Figure f = figures.get(i);
            if (f.equals(selected)) {
                continue;
            }
            if (FigureHelper.attached(f, selected, column)) {
                if (selected instanceof FigureUnion) {
                    figures.remove(f);
                    ((FigureUnion) selected).add(f);
                } else if (f instanceof FigureUnion) {
                    figures.remove(selected);
                    ((FigureUnion) f).add(selected);
                    selected = f;
                } else {
                    figures.remove(f);
                    figures.remove(selected);
                    selected = new FigureUnion(selected, f);
                    figures.add(selected);
                }
                break;
            }
        }
        FigureWorker fw = FigureWorker.getInstance();
        ImageDef def = fw.getImage();
        if (selected.inPosition((fw.getXDim() - def.getW()) / 2, (fw.getYDim() - def.getH()) / 2)) {
            // A placed piece goes to the front so other pieces paint over it and hit tests reach
            // it last.
            figures.remove(selected);
            figures.add(0, selected);
            cursor.setState(0);
            boolean finished = helper.isFinished(figures);
            if (finished) {
                ox = maxox / 2;
                oy = maxoy / 2;
            }
            return finished ? 0 : 1;
        } else {
            return 2;
        }
    }

    /**
     * Columns 1 to 3 of each stored row hold x, y and orientation, and the row is addressed by
     * piece index. Only rows that differ are updated and collected, so an unchanged board records
     * an empty move list with the clock time. Afterwards the selection moves to the front, and
     * FigureHelper.background may choose a new selection.
     */
    protected void stepDone() {
        int fig[][] = ((GameData) database.getGameData()).getFigures();
        List<int[]> list = new ArrayList<int[]>();
        for (int i = 0, n = figures.size(); i < n; i++) {
            Figure f = figures.get(i);
            if (f instanceof FigureUnion) {
                FigureUnion fs = (FigureUnion) f;
                List<Figure> v = fs.getChildren();
                for (int k = 0, m = v.size(); k < m; k++) {
                    f = v.get(k);
                    int j = f.getIndex();
                    if (fig[j][1] != f.getX() || fig[j][2] != f.getY() || fig[j][3] != f.getOrientation()) {
                        fig[j][1] = f.getX();
                        fig[j][2] = f.getY();
                        fig[j][3] = f.getOrientation();
                        list.add(new int[] { j, f.getX(), f.getY(), f.getOrientation() });
                    }
                }
                continue;
            }
            int j = f.getIndex();
            if (fig[j][1] != f.getX() || fig[j][2] != f.getY() || fig[j][3] != f.getOrientation()) {
                fig[j][1] = f.getX();
                fig[j][2] = f.getY();
                fig[j][3] = f.getOrientation();
                list.add(new int[] { j, f.getX(), f.getY(), f.getOrientation() });
            }
        }
        Log.d("Jigsaw", "Figure moved " + list.size() + " " + clock.getTime());
        Database db = (Database) database;
        db.newMoves(list.toArray(new int[list.size()][]), clock.getTime());
        figures.remove(selected);
        figures.add(0, selected);
        Figure f = FigureHelper.background(figures, selected);
        if (f != null) {
            selected = f;
        }
    }

    @Override
    protected AbstractDatabase create(Context context) {
        return new Database(context);
    }

    @Override
    protected void moveAround() {
        // do nothing
    }

    public void undo() {
    }

    /**
     * Computes the picture frame in view coordinates: the image plus the border on every side. The
     * local width and height take the view's current size and hide the fields. In AS_IS format the
     * board is at least image*16/10 and the scroll offset is subtracted. Example with another
     * format: width 480, image 300 wide and border 4 give left 86 and right 394.
     */
    public Rect getBorderBounds() {
        int border = UIPreference.getBorderSpan();
        GameData gm = (GameData) getGameData();
        ImageFactory fac = UIPreference.getImageFactory();
        int width = getWidth();
        int height = getHeight();
        ImageDef df = fac.getImage(getContext(), gm.getImagePath(), gm.getFormat(), width * 10 / 16, height * 10 / 16);
        int w, h, x, y;
        if (gm.getFormat() == DBConstants.AS_IS) {
            w = Math.max(width, df.getW() * 16 / 10);
            h = Math.max(height, df.getH() * 16 / 10);
            x = this.ox;
            y = this.oy;
        } else {
            w = width;
            h = height;
            x = 0;
            y = 0;
        }
        x = (w - df.getW()) / 2 - border - x;
        y = (h - df.getH()) / 2 - border - y;
        return new Rect(x, y, x + df.getW() + border * 2, y + df.getH() + border * 2);
    }

    protected void clear() {
        // Removes from the end so the remaining indices stay valid while each piece is cleared.
        for (int i = figures.size() - 1; i >= 0; --i) {
            Figure f = figures.remove(i);
            f.clear();
        }
    }

    /**
     * Ends the hint and counts it as a move through oneMove.
     */
    void stopAnimation() {
        clearAnimation();
        animation = false;
        oneMove();
    }

    /**
     * Two-phase hint animation driven by frame count. Its constructor brings the piece to the top
     * of the draw order and computes its home, the centred image origin plus the piece's own
     * offset. It also computes a starting scroll that shows the piece and an ending scroll that
     * shows its home.
     */
    private class Fly extends Animation {

        private Figure fig;

        private int startX, startY, preox, preoy;

        private int shiftX;

        private int shiftY;

        private int endX, endY;

        private int startOx, startOy, endOx, endOy;

        private int totalCount;

        private int count;

        Fly(Figure fig) {
            this.fig = fig;
            startX = fig.getX();
            startY = fig.getY();
            preox = ox;
            preoy = oy;
            if (figures.indexOf(fig) != figures.size() - 1) {
                figures.remove(fig);
                figures.add(fig);
            }
            FigureWorker fw = FigureWorker.getInstance();
            ImageDef df = fw.getImage();
            shiftX = fw.getXDim() / 2 - df.getW() / 2;
            shiftY = fw.getYDim() / 2 - df.getH() / 2;
            endX = shiftX + fig.getOx();
            endY = shiftY + fig.getOy();

            // When the board is no larger than the viewport, no scrolling is possible, so all
            // offsets stay 0.
            if (maxox == 0 && maxoy == 0) {
                startOx = 0;
                startOy = 0;
                endOx = 0;
                endOy = 0;
            } else {
                int w = fig.getWidth();
                int h = fig.getHeight();
                int relX = fig.getX() - ox + w / 2;
                int relY = fig.getY() - oy + h / 2;

                if (relX < 0 || relX > width || relY < 0 || relY > height) {
                    if (relX < 0) {
                        startOx = Math.max(0, ox + relX - w / 2);
                    } else if (relX > width) {
                        startOx = Math.min(maxox, ox + relX - width + w / 2);
                    } else {
                        startOx = ox;
                    }
                    if (relY < 0) {
                        startOy = Math.max(0, oy + relY - h / 2);
                    } else if (relY > height) {
                        startOy = Math.min(maxoy, oy + relY - height + h / 2);
                    } else {
                        startOy = oy;
                    }
                } else {
                    startOx = ox;
                    startOy = oy;
                }
                relX = endX - startOx + w / 2;
                relY = endY - startOy + h / 2;
                if (relX < w / 2) {
                    endOx = Math.max(0, startOx + relX - w / 2);
                } else if (w / 2 + relX > width) {
                    endOx = Math.min(maxox, startOx + relX + w / 2 - width);
                } else {
                    endOx = startOx;
                }
                if (relY < h / 2) {
                    endOy = Math.max(0, startOy + relY - h / 2);
                } else if (h / 2 + relY > height) {
                    endOy = Math.min(maxoy, startOy + relY + h / 2 - height);
                } else {
                    endOy = startOy;
                }
            }

            // Five frames if no initial scroll is needed. Otherwise 12: frames 1 to 5 scroll to
            // the start offset, 6 and 7 pause, and 8 to 12 slide the piece.
            if (preox == startOx && preoy == startOy) {
                totalCount = 5;
            } else {
                totalCount = 12;
            }
            count = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ++count;
            int time = count;
            if (totalCount == 12) {
                if (count <= 5) {
                    ox = preox + (startOx - preox) * count / 5;
                    oy = preoy + (startOy - preoy) * count / 5;
                }
                if (count <= 7) {
                    return;
                }
                time = count - 7;
            }
            int x = startX + (endX - startX) * time / 5;
            int y = startY + (endY - startY) * time / 5;
            if (ox != endOx || oy != endOy) {
                ox = startOx + (endOx - startOx) * time / 5;
                oy = startOy + (endOy - startOy) * time / 5;
            }
            if (cursor != null) {
                cursor.set(fig.getWidth() / 2 + x, fig.getHeight() / 2 + y);
            }
            fig.setPosition(x, y);
            if (time == 5) {
                fig.restore(shiftX, shiftY);
                stopAnimation();
            }
        }
    }
}
