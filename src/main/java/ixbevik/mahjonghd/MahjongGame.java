/*
 * Runs one mahjong solitaire board together with its menus, scoring and saved state. A level's
 * layout is read from a pattern file or an SVG level, or built by a random generator, into map.
 * randomLevel deals face ids into tiles, and gameRefresh turns each map row into a MahjongTile of
 * four actors inside grGame. Each map row holds grid x, grid y, the live layer and the original
 * layer. The live layer becomes -2 when a tile is removed and is set to -10 for a while during
 * shuffle trials, and every free-tile and hit test skips both values. render reads touches and
 * keys to pair tiles, zoom, scroll and press menu buttons, and update advances actions, the ad
 * checks and the timer. Settings persist under the "pref" preferences, and the board is saved
 * under "state" on pause and reloaded on the first resume.
 */
package ixbevik.mahjonghd;

import android.util.SparseArray;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.liband.AndAppHelper;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.mahjo.MahjongHelperClass;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

/**
 * Keeps all board, menu, touch and timer state in package fields shared by the methods below, so
 * most methods rely on values left behind by others. The main examples are movable, which
 * recalculateMovable fills; layer and onelayer, which hitLocalTile reads and writes; and selected
 * and oldselected, which isHit reads.
 */
public class MahjongGame extends MaLevel {

    /**
     * Filled by initialise from GameAppMahjong; a tap on the review label opens this address.
     */
    String marketUrlSelf = "";
    String marketUrlIxbevik = "";

    /**
     * Set after the first resume has run the full stateLoadState. Later resumes only shift the
     * timer through partialResume.
     */
    boolean isInitialised = false;

    /**
     * The owning application, cast once in the constructor; menu text, sounds, ad height and
     * messages all go through it.
     */
    GameAppMahjong ap;

    /**
     * Region map loaded from gfx/pack in the constructor. It is kept apart because
     * reloadCardsTexture replaces regions with the tile-set regions.
     */
    public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;

    /**
     * MahjongTile per map index, rebuilt by gameRefresh. Lookups by a touched actor's id and by
     * loop index both rely on keys running from 0 to countElements - 1.
     */
    public SparseArray<MahjongTile> eltiles = new SparseArray<MahjongTile>();

    Group grInterface = new Group();

    /**
     * Floating score text and its black copy, drawn 3 units lower-left of it to act as a shadow;
     * both are hidden until animateScore runs.
     */
    MaLabel animatePoints, animatePointsShadow;

    /**
     * Size of the virtual stage used for layout. Many menu positions below are fixed numbers in
     * this 1280 by 800 space.
     */
    float realwi = 1280;
    float realhe = 800;

    /**
     * Up to 288 rows of {grid x, grid y, live layer, original layer}; only the first countElements
     * rows are in use. Rows past that count are not cleared when a smaller level loads, so every
     * loop must stop at countElements.
     */
    float[][] map = new float[288][4];

    /**
     * Face id per map index, from 0 to 41 to match the 42 slots of pairs and the regions t0 to
     * t41. Faces are swapped among positions by shuffles, while the positions themselves stay in
     * map.
     */
    ArrayList<Integer> tiles = new ArrayList<Integer>();
    /**
     * Map index of the latest tapped tile; oldselected holds the one tapped before it. -1 means no
     * selection, and isHit compares the faces of these two.
     */
    int selected = -1;
    int oldselected = -1;
    SpriteBatch sb;
    String gametype = "easy";
    boolean finished;
    long stopContFrame = -1;
    int hintCounter = 0;
    String type = "simple";
    /**
     * Count of free tiles per face id, refilled by recalculateMovable and read by doHint. On
     * normal difficulty ids 0 to 3 are counted under 0 and ids 4 to 7 under 5.
     */
    int[] pairs = new int[42];
    /**
     * True once the no-more-moves message has been shown, so it is not repeated while the board
     * stays stuck.
     */
    boolean nomoremoves = false;
    /**
     * True right after a deal. noMoreMoves stays quiet until animateRemoving or a player reshuffle
     * clears it.
     */
    boolean newgame = true;
    /**
     * Pattern number named by a tspan of the form "#N" inside an SVG level; -1 means the SVG's own
     * image positions are used.
     */
    int loadPattern = -1;
    boolean tabletInterface = true;
    boolean random = false;
    float bgTilesX=-1;
    float bgTilesY=-1;
    /**
     * Frame number at which update opens the menu. showCongratulations sets it 240 frames ahead,
     * and toggleInterface resets it to -1.
     */
    long showMenuFrame=-1;
    Group grCongratulations = new Group();

    int gamenr = 1;
    float version = 1.0f;
    BitmapFont smallfont = null;
    BitmapFont bigfont = null;
    Vector2 touch = new Vector2();
    boolean backpressed = false;

    /**
     * Unix seconds at the start of play; timefinish is set when the board is cleared. timeresume
     * is the pause moment read back on resume, and randomLevel also uses it as a marker that steps
     * from -4 to -2 while dealing.
     */
    long timestart = -1;
    long timefinish = -1;
    long timeresume = -1;

    boolean showntipTwofingers = false;

    boolean slowMode = false;

    /**
     * Latest ad height reported by ap; update only adopts it when it grows.
     */
    int newadhei = 0;

    String times = "00:00:00";
    long oldtimesec = 0;
    long timesec = 0;
    long timemin = 0;
    boolean timeOn;
    int lasttime;

    boolean showButtons = true;

    boolean clearInterface = false;
    String regrev = "r0";
    Group grSubInterface = new Group();
    boolean dontClear = false;
    Label score, time, moves, tilescount, tilestitle, moregames;
    Group grLabels = new Group();

    /**
     * The four menu buttons. text holds their labels, and buttontype the string each one currently
     * shows, which hitButton matches to choose the action.
     */
    MaElement[] button = new MaElement[4];
    String[] buttontype = new String[4];
    LabelScalable[] text = new LabelScalable[4];
    String currentmenu = "main";
    /**
     * Current and last page of the open submenu, and its name in paging ("Options" or "New Game").
     * maxpage 0 means the main menu.
     */
    int page = 0;
    int maxpage = 4;
    int lastpage = 0;
    String paging = "";
    /**
     * Labels of the level list. Index c starts level c + 1: indices 0 to 21 read patterns 1 to 22,
     * and from index 22 on, gameslevels gives the SVG file number.
     */
    String[] gameslist = new String[100];
    /**
     * SVG level number for list index 22 and up. loadLevel reads gameslevels.get(level - 23), so
     * its order must follow gameslist.
     */
    IntArray gameslevels = new IntArray(100);
    /**
     * 0 puts the back, reshuffle and hint buttons on the left screen edge, 1 on the right;
     * recalculate shifts the board 45 units right only when this is 0.
     */
    int controls = 0;
    MaElement buttonpremium, buttonback, buttoninterface, buttonhint, buttonreshufle, prev, next, underad, buttonclose;
    public MaElement buttonzoomin, buttonzoomout;

    boolean showPoints = true;
    boolean showTimer = true;
    boolean showMoves = true;
    boolean showTiles = true;
    boolean oneFingerScroll = true;
    /**
     * 0 uses the pair-simulation shuffle through shuffleAlgorithm; 1 shuffles the remaining faces
     * at random, with up to 10 tries to get a free pair.
     */
    int shuffle_type = 0;
    /**
     * 1 turns off the floating score text in animateScore; the score itself still changes.
     */
    int score_anim = 0;
    boolean autoZooming = true;
    boolean shadowsVisible=true;
    /**
     * gameslist index chosen in the menu. The next render starts it through newGame and then
     * resets it to -1.
     */
    int newLevel=-1;
    public boolean textureBack = true;

    /**
     * Layer filter for hitLocalTile: -1 accepts any layer, any other value accepts only rows whose
     * live layer equals it.
     */
    float onelayer = -1;
    boolean finishReported = false;
    Vector2 lastclick = new Vector2();
    boolean closetouch = false;

    TextureRegion texBack = null;
    TextureAtlas.AtlasRegion backreg;
    int bgInt = 0;
    int game_type = 0;
    int countTiles = 0;
    /**
     * Zoom added to the fitted board scale; recalculate clamps it to the range -0.2 to 1.
     */
    float manualZoom = 0f;
    /**
     * Screen positions of the touch fingers, with -100 standing for no finger. render resets them
     * whenever the screen is released.
     */
    Vector2 finger1 = new Vector2();
    Vector2 finger2 = new Vector2();
    float olddist=0;
    boolean shownTipTwoFingers = false;
    boolean shownTipPinchToZoom=false;

    /**
     * Size and top-right anchoring offset of the stretched background, worked out on the first
     * draw and kept while backwid is non-zero.
     */
    float backwid = 0;
    float backhe = 0;
    float backstepx = 0;
    float backstepy = 0;

    /**
     * Factor from screen pixels to board units for drag scrolling.
     */
    float screenScale = 1;

    String clickSound = "click";
    String hideSound = "hide";

    boolean menu = false;
    /**
     * Set when work must wait one frame, so the loading overlay is drawn first; render then runs
     * newGame or doRecycle.
     */
    boolean recycleFrame = false;
    /**
     * Count of pairs removed in a row, each within 100 frames of the one before; lastframe is the
     * frame of the last removal.
     */
    int bonusmemory = 0;
    long lastframe = 0;
    /**
     * Becomes true once a one-finger drag passes the 15-pixel threshold and stays true until the
     * touch ends.
     */
    boolean movedist = false;
    /**
     * Board offset from drags, added to the centred position in recalculate; newGame resets it.
     */
    float moveManualX = 0f;
    float moveManualY = 0f;
    Vector2 singleFinger1 = new Vector2();
    Vector2 singleFinger2 = new Vector2();

    float newdist=0;
    float distSingle=0;

    boolean doubletouch = false;
    boolean touched=false;
    Vector2 touch2 = new Vector2();

    int cardcounter = 0;

    int movedel = 0;
    float animtox = 0, animtoy = 0;

    boolean animshow = true;
    int showdelay = 4;

    /**
     * Board layout in stage units before the group scale. One grid unit in x is 62 wide and in y
     * 86 high, each layer shifts a tile by 15 on both axes, and tw and th give the tile cell size
     * cut from the tile sheet.
     */
    float
            mapscalex = 62f,
            mapscaley = 86f,
            jumpy = 15f,
            jumpx = 15f,
            globalscale = 0.55f,
            tw = 113.5f,
            th = 166f;

    float tileX, tileY, tileWid, tileHei, tileScale;
    float przesx, przesy;
    int marginx, marginy;
    int stageZoom;
    Texture tileset;

    /**
     * Paired positions from a shuffle simulation: listA.get(i) and listB.get(i) were removed
     * together and later get matching faces.
     */
    IntArray listA = new IntArray();
    IntArray listB = new IntArray();
    /**
     * Copy of the live-layer column taken before a shuffle simulation, so the -10 marks can be
     * undone.
     */
    float[] oldMap;
    /**
     * One entry per removed pair, holding both indices, their layers and the score before removal.
     */
    Stack<UndoElement> undo = new Stack<UndoElement>();

    /**
     * Copies both store addresses from GameAppMahjong; the constructor calls it once.
     */
    public void initialise() {
        marketUrlIxbevik = GameAppMahjong.getMarketUrlIxbevik();
        marketUrlSelf = GameAppMahjong.getMarketUrlSelf();
    }

    int time2 = 0;
    int timer = 0;
    int firstGame = 0;

    @Override
    public long getUnixtime() {
        return (System.currentTimeMillis() / 1000L);
    }

    /**
     * Number of map rows in use and of faces randomLevel deals. loadLevel and randomWholeLevel
     * reset and count it again, so a layout must be loaded before dealing.
     */
    int countElements = 144;

    // on hard difficulty timeresume temporarily marks which seasons/flowers pair was already added
    void addPoryRoku() {
        // Adds four faces from ids 0 to 3. On normal difficulty that is one of each. On hard
        // difficulty the -4 marker set by randomLevel makes the first call add 0,0,1,1 and move
        // the marker to -3, so the next call adds 2,2,3,3 and all four ids come in matching pairs.
        if (game_type == 1 && timeresume == -4) {
            tiles.add(0);
            tiles.add(0);
            tiles.add(1);
            tiles.add(1);
            timeresume = -3;
        } else if (game_type == 1) {
            tiles.add(2);
            tiles.add(2);
            tiles.add(3);
            tiles.add(3);
        } else {
            tiles.add(0);
            tiles.add(1);
            tiles.add(2);
            tiles.add(3);
        }
    }

    /**
     * Does the same as addPoryRoku for ids 4 to 7, keyed on marker -3. On hard, the first call
     * after the two addPoryRoku calls adds 4,4,5,5 and sets -2, and the next adds 6,6,7,7.
     */
    void addRasy() {
        if (game_type == 1 && timeresume == -3) {
            tiles.add(4);
            tiles.add(4);
            tiles.add(5);
            tiles.add(5);
            timeresume = -2;
        } else if (game_type == 1) {
            tiles.add(6);
            tiles.add(6);
            tiles.add(7);
            tiles.add(7);
        } else {
            tiles.add(4);
            tiles.add(5);
            tiles.add(6);
            tiles.add(7);
        }
    }

    /**
     * Adds ids 8 to 11, two copies each.
     */
    void addStwory() {
        tiles.add(8);
        tiles.add(8);
        tiles.add(9);
        tiles.add(9);
        tiles.add(10);
        tiles.add(10);
        tiles.add(11);
        tiles.add(11);
    }

    /**
     * Adds ids 12 to 14, two copies each, so a level with two calls gets four of each.
     */
    void addZywioly() {
        tiles.add(12);
        tiles.add(12);
        tiles.add(13);
        tiles.add(13);
        tiles.add(14);
        tiles.add(14);
    }

    /**
     * Adds ids 15 to 23, two copies each.
     */
    void addPrzedmioty() {
        int a = 15;
        for (int i = 0; i < 9; i++) {
            tiles.add(a);
            tiles.add(a);
            a++;
        }
    }

    /**
     * Adds ids 24 to 32, two copies each.
     */
    void addLiczby() {
        int a = 24;
        for (int i = 0; i < 9; i++) {
            tiles.add(a);
            tiles.add(a);
            a++;
        }
    }

    /**
     * Adds ids 33 to 41, two copies each.
     */
    void addZaklecia() {
        int a = 33;
        for (int i = 0; i < 9; i++) {
            tiles.add(a);
            tiles.add(a);
            a++;
        }
    }

    /**
     * Deals faces for the current layout. Every branch adds exactly 144 faces; for example, the
     * simple branch adds 8 + 36 + 8 + 8 + 12 + 36 + 36. Each face id ends up with an even count,
     * so full boards always split into matching pairs. The count is then fitted to countElements
     * and the list is shuffled.
     */
    void randomLevel() {

        timeresume = -1;
        timefinish = -1;
        this.timestart = getUnixtime();

        // The -4 marker is read by addPoryRoku and addRasy on hard difficulty to split ids 0 to 7
        // into same-face pairs, and it is reset to -1 once dealing ends.
        tiles.clear();
        timeresume = -4;

        // On hard difficulty the order of calls must keep both addPoryRoku calls before both
        // addRasy calls, because the markers only advance from -4 to -3 to -2.
        if (game_type == 1) {

            addPoryRoku();
            addPoryRoku();
            addLiczby();
            addStwory();
            addRasy();
            addRasy();
            addZywioly();
            addZywioly();
            addLiczby();
            addZaklecia();
            addZaklecia();
            addPrzedmioty();
            addPrzedmioty();

        } else if (type.equals("simple")) {

            addPoryRoku();
            addLiczby();
            addStwory();
            addPoryRoku();
            addRasy();
            addRasy();
            addZywioly();
            addZywioly();
            addLiczby();
            addZaklecia();
            addZaklecia();
            addPrzedmioty();
            addPrzedmioty();

        } else if (type.equals("memory")) {

            addPoryRoku();
            addZaklecia();
            addPrzedmioty();
            addLiczby();
            addStwory();
            addPoryRoku();
            addRasy();
            addZywioly();
            addRasy();
            addZywioly();
            addZaklecia();
            addPrzedmioty();
            addLiczby();

        } else {

            addPoryRoku();
            addStwory();
            addPoryRoku();
            addRasy();
            addRasy();
            addZywioly();
            addZywioly();
            addZaklecia();
            addZaklecia();
            addLiczby();
            addLiczby();
            addPrzedmioty();
            addPrzedmioty();
        }

        timeresume = -1;

        // Larger layouts reuse faces from the front of the unshuffled list; for 150 tiles, tiles 0
        // to 5 are appended again. Smaller ones remove the entry at index countElements until the
        // list has that many; for 120 tiles, 24 removals leave indices 0 to 119.
        if (countElements > 144) {
            for (int i = 0; i < countElements - 144; i++) {
                tiles.add(tiles.get(i));
            }
        } else if (countElements < 144) {
            int i = countElements;
            while (i < 144) {
                if (tiles.size() > countElements) {
                    tiles.remove(countElements);
                }
                i++;
            }
        }
        // Shuffling comes after the resize, so the faces kept or copied depend on the branch order
        // above. recalculateMovable(false) then refreshes the move and tile labels.
        Collections.shuffle(tiles);
        recalculateMovable(false);
    }

    /**
     * Flashes a tile's back red and white four times, 5 act steps to red and 10 back. Any
     * highlight action already running on the back is cleared first.
     */
    void animateHint(MahjongTile a) {
        a.back.clearActions();

        // update calls stage.act(1) once per frame, so these durations count in frames.
        a.back.action(Sequence.$(
                MaGdxActionColorTo.$(1, 0, 0, 1, 5),
                MaGdxActionColorTo.$(1, 1, 1, 1, 10),
                MaGdxActionColorTo.$(1, 0, 0, 1, 5),
                MaGdxActionColorTo.$(1, 1, 1, 1, 10),
                MaGdxActionColorTo.$(1, 0, 0, 1, 5),
                MaGdxActionColorTo.$(1, 1, 1, 1, 10),
                MaGdxActionColorTo.$(1, 0, 0, 1, 5),
                MaGdxActionColorTo.$(1, 1, 1, 1, 10)));
    }

    /**
     * Highlights one pair of free tiles and costs 30 points. Nothing happens and nothing is
     * charged when recalculateMovable finds no pair.
     */
    void doHint() {
        recalculateMovable(false);
        if (nomoremoves == false) {

            // The touch point is turned into stage coordinates, so the -30 floating text appears
            // where the hint button was pressed.
            stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
            updatePoints(-30, true);

            // stops after the second matching tile has been highlighted
            boolean one = true;
            // Scans face ids starting after the last hinted one, so repeated hints step through
            // different pairs. For example, with hintCounter at 12 and two free tiles of face 13,
            // both are flashed and the method returns. The bound of 140 steps covers the 42 ids
            // more than three times.
            int count = 0;
            while (count < 140) {

                // On normal difficulty ids 0 and 5 stand for the whole 0 to 3 and 4 to 7 groups,
                // the same keys recalculateMovable counts them under, so any two faces of a group
                // are highlighted together.
                hintCounter++;
                hintCounter = hintCounter % pairs.length;
                if (pairs[hintCounter] > 1) {

                    if (map != null && map.length > 0) {
                        for (int a = 0; a < countElements; a++) {
                            if (movable[a]) {

                                MahjongTile aa = eltiles.get(a);
                                if (game_type == 0) {

                                    if (hintCounter == 0) {
                                        if (tiles.get(aa.tile.id) == 0 || tiles.get(aa.tile.id) == 1 || tiles.get(aa.tile.id) == 2
                                                || tiles.get(aa.tile.id) == 3) {
                                            animateHint(aa);
                                            if (one == false) {
                                                return;
                                            }
                                            one = false;
                                        }
                                    } else if (hintCounter == 5) {
                                        if (tiles.get(aa.tile.id) == 4 || tiles.get(aa.tile.id) == 5 || tiles.get(aa.tile.id) == 6
                                                || tiles.get(aa.tile.id) == 7) {
                                            animateHint(aa);
                                            if (one == false) {
                                                return;
                                            }
                                            one = false;
                                        }
                                    } else if (hintCounter == tiles.get(aa.tile.id)) {
                                        animateHint(aa);
                                        if (one == false) {
                                            return;
                                        }
                                        one = false;
                                    }
                                } else {

                                    if (hintCounter == tiles.get(aa.tile.id)) {
                                        animateHint(aa);
                                        if (one == false) {
                                            return;
                                        }
                                        one = false;
                                    }
                                }
                            }
                        }
                    }
                }
                count++;
            }
        }
    }

    /**
     * Free-tile flag per map index, rebuilt by recalculateMovable and shuffleAlgorithmMove. render
     * and doRecycle read it, so it must be rebuilt after each layout change.
     */
    boolean[] movable;

    /**
     * Recomputes which tiles are free and counts the moves possible now. A face with n free tiles
     * adds n - 1, so three free copies of face 20 count as 2 moves. It returns whether any pair
     * exists, and norecalculate true suppresses the no-more-moves message, which newGame and the
     * reshuffle tries need.
     */
    boolean recalculateMovable(boolean norecalculate) {
        if (map == null)
            return true;

        movable = new boolean[countElements];
        boolean ismove = false;

        // Every slot is reset, including ids 1 to 4 and 6 to 7, which stay 0 on normal difficulty.
        for (int a = 0; a < 42; a++) {
            pairs[a] = 0;
        }

        if (map != null && map.length != 0) {

            for (int a = 0; a < countElements; a++) {
                movable[a] = checkIfSelectable(a);
                if (movable[a]) {

                    int b = tiles.get(a);
                    // on normal difficulty seasons and flowers are counted as one group each
                    if (game_type == 0) {
                        if (b < 4) {
                            b = 0;
                        } else if (b < 8) {
                            b = 5;
                        }
                    }
                    pairs[b]++;
                }
            }
        }

        // Reaching this with map.length 0 would leave every count at 0, so the method reports no
        // move.
        int znalezione = 0;
        for (int a = 0; a < 42; a++) {
            if (pairs[a] > 1) {
                znalezione += (pairs[a] - 1);
                ismove = true;
            }
        }

        if (moves != null) {
            moves.setText(ap.gl("moves: ") + znalezione);
        }

        // Shows removed over total; with 144 tiles and 100 still in play the label reads 44/144.
        if (tilescount != null) {
            countTiles = 0;
            for (int a = 0; a < countElements; a++) {
                if (map[a][2] != -2) {
                    countTiles++;
                }
            }
            tilescount.setText(countElements - countTiles + "/" + countElements);
        }

        // When a pair exists the flag is cleared here, so a later stuck board shows the message
        // again.
        if (ismove == false) {
            if (norecalculate != true) {
                noMoreMoves();
            }
        } else {
            nomoremoves = false;
        }
        return ismove;
    }

    /**
     * Shows the message and flashes the reshuffle button once. nomoremoves stays set until a free
     * pair is found again, a new game, a load or shuffleFinish clears it. It is skipped on a fresh
     * deal, a finished game or an empty board.
     */
    void noMoreMoves() {
        if (newgame) return;
        if (finished) return;
        if (checkIfFinished(false)) return;
        if (buttonreshufle == null) return;

        if (nomoremoves == false) {

            // Flashes the reshuffle button five times, from black back to white and then settling
            // at 0.6 opacity.
            buttonreshufle.clearActions();
            buttonreshufle.action(Repeat.$(
                    Sequence.$(
                            MaGdxActionColorTo.$(0, 0, 0, 1, 10),
                            MaGdxActionColorTo.$(1, 1, 1, 1, 5),
                            FadeTo.$(0.6f, 2)), 5));

            ap.order(":" + ap.gl("No more moves. Try reshuffling."));
            nomoremoves = true;

        }
    }

    void randomGenerateLevel() {
        int w = countElements;
        int iloscgrup = (int) Math.floor((Math.random() * 4) + 2);
        int maxx = countElements / iloscgrup;
        if (maxx < 4) maxx = 4;
        int maxst = maxx / 3;
        if (maxst < 2) maxst = 2;
        if (maxst > 9) maxst = 0;
        int maxd = (countElements / 3) - 2;
        if (maxd < 4) maxd = 4;

        float[][] gr = new float[countElements][4];

        while (w > 0) {

            int gen = (int) Math.floor(Math.random() * 10);
            double pom;
            int ipom;

            pom = Math.random();
            ipom = (int) Math.floor(pom * maxx);
            int startx = ipom;

            pom = Math.random();
            ipom = (int) Math.floor(pom * maxx);
            int starty = ipom;

            pom = Math.random();
            ipom = (int) Math.floor(pom * maxd) + 2;
            int dlugosc = ipom;

            pom = Math.random();
            Math.floor(pom * maxst);

            int casx = (int) Math.floor(Math.random() * 2);
            int casy = (int) Math.floor(Math.random() * 2);
            casx = 1 - casx;
            casy = 1 - casy;

            if (gen == 0) {
                for (int b = 0; b < dlugosc; b++) {

                    gr[0][0] = startx;
                    gr[0][0] = starty;

                    startx += casx;
                    starty += casy;

                }
            }

        }

    }


    /**
     * Loads the layout of level zz into map and countElements; faces are dealt separately. Levels
     * 1 to 22 read patterns/zz.pat directly, and higher numbers map through gameslevels to an SVG
     * file under levels. For example, level 42 reads gameslevels.get(19), which is 51, so
     * levels/51.svg is parsed.
     */
    void loadLevel(int zz) {
        this.gamenr = zz;

        // Each non-blank pattern line is "x,y,layer", and its third field fills both the live and
        // the original layer column.
        if (zz <= 22) {
            this.countElements = 0;
            FileHandle file = Gdx.files.internal("patterns/" + zz + ".pat");
            String[] lines = file.readString().split("\n");
            int cb = 0;
            for (String line : lines) {
                line = line.trim();
                if (!line.equals("")) {
                    String[] ll = line.split(",");
                    this.map[cb] = new float[]{new Integer(ll[0]), new Integer(ll[1]), new Integer(ll[2]), new Integer(ll[2])};
                    this.countElements++;
                    cb++;
                }
            }
        } else {
            // zz is replaced by the SVG number here, while gamenr keeps the level number, so the
            // saved "nr" reloads through the same lookup.
            zz = gameslevels.get(zz - 23);
            Preferences pre = Gdx.app.getPreferences("pref");
            this.shadowsVisible = pre.getBoolean("shadowsVisible", this.shadowsVisible);

            if (GameAppMahjong.realwi > 1000) {
                this.tabletInterface = true;
            } else {
                this.tabletInterface = false;
            }

            this.tabletInterface = pre.getBoolean("tabletInterface", this.tabletInterface);

            // If reading or parsing the SVG fails, the empty element "a" stays as root and
            // loadElement adds no tiles.
            XmlReader reader = new XmlReader();
            XmlReader.Element root = new XmlReader.Element("a", null);
            try {
                root = reader.parse(Gdx.files.internal("levels/" + zz + ".svg"));
            } catch (Exception rr) {
            }

            // These must be reset before the walk, because loadElement only sets them when the SVG
            // contains a matching tspan.
            this.loadPattern = -1;
            this.countElements = 0;
            this.random = false;

            loadElement(root, 0, 0, 0);

            // A "#N" tspan makes the pattern file win: the rows are written again from row 0 and
            // countElements counts them anew.
            if (this.loadPattern != -1) {
                FileHandle file = Gdx.files.internal("patterns/" + this.loadPattern + ".pat");
                String[] lines = file.readString().split("\n");
                int cb = 0;
                for (String line : lines) {
                    line = line.trim();
                    if (!line.equals("")) {
                        String[] ll = line.split(",");
                        this.map[cb] = new float[]{new Integer(ll[0]), new Integer(ll[1]), new Integer(ll[2]), new Integer(ll[2])};
                        this.countElements++;
                        cb++;
                    }
                }
            }
        }
    }

    /**
     * Builds a random layout from text split on ':'. Field 1 names the generator, and field 2 is
     * the tile count the simple2 generator fills up to. The rows are sorted at the end.
     */
    public void randomWholeLevel(String def) {
        String[] ll = def.split(":");
        int countx = Integer.valueOf(ll[2]);
        Integer.valueOf(ll[3]).intValue();

        // layer is shared with canDrop, which reads it as the layer being filled, so it must start
        // at 0 here.
        this.layer = 0;
        this.countElements = 0;
        rand(0, 100);
        int x = 0, y = 0;

        // simple1 walks on layer 0 in steps of 2 until 44 tiles are placed: 33% of steps go +x,
        // 33% -x, 16% +y and 18% -y. Steps of 2 keep tiles clear of the 3x3 gap that canDrop
        // demands.
        if (ll[1].equals("simple1")) {

            while (this.countElements < 44) {

                int a2 = rand(0, 100);
                if (a2 < 33) {
                    x += 2;
                } else if (a2 < 66) {
                    x -= 2;
                } else if (a2 < 82) {
                    y += 2;
                } else {
                    y -= 2;
                }

                if (canDrop(x, y, false)) {
                    this.map[this.countElements][0] = x;
                    this.map[this.countElements][1] = y;
                    this.map[this.countElements][2] = this.layer;
                    this.map[this.countElements][3] = this.layer;
                    this.countElements++;
                }
            }
        } else if (ll[1].equals("simple2")) {

            // maxum is the number of tiles placed on the current layer before going up
            int maxum = 60;
            int maxua;
            int maxums;
            int maxdg;

            // Thresholds per size: maxum caps how many tiles go on layer 0 before a climb is
            // allowed, and maxua, maxums and maxdg do the same for layers 1, 2 and 3. From layer 4
            // on, the layer-3 value stays in force. For 120 tiles, layer 0 needs more than 60
            // placements first.
            if (countx > 100) {
                maxua = 50;
                maxums = 40;
                maxdg = 30;
            } else if (countx > 60) {
                maxua = 20;
                maxum = 30;
                maxums = 20;
                maxdg = 10;
            } else {
                maxua = 10;
                maxum = 15;
                maxums = 5;
                maxdg = 5;
            }

            // sincesol counts tiles placed on the current layer; sinceblotka counts failed
            // placements in a row since the last success.
            int sincesol = 0;
            int sinceblotka = 0;
            int x1 = 0;
            int y1 = 0;
            while (countElements < countx) {

                // After more than 15 failed placements in a row the cursor jumps by -4 to 5 on
                // each axis, since rand(0, 10) returns 0 to 9, to get out of a crowded spot.
                if (sinceblotka > 15) {

                    x1 += 5 - rand(0, 10);
                    y1 += 5 - rand(0, 10);

                }


                int bf = rand(0, 100);

                int dx = x1, dy = y1;
                if (bf < 33) {
                    dx += 2;
                } else if (bf < 66) {
                    dx -= 2;
                } else if (bf < 82) {
                    dy += 2;
                } else {
                    dy -= 2;
                }

                // A climb needs a blocked step, a roughly 1 in 4 chance (76 to 99 out of 0 to 99)
                // and enough tiles on the current layer. It is capped at layer 9, which is as far
                // as gameRefresh draws. The new spot is a single unit from the cursor, so it
                // touches tiles of the layer below.
                if (!canDrop(dx, dy, sinceblotka < 5) && rand(0, 100) > 75 && sincesol > maxum) {
                    if (layer < 9) {
                        layer++;
                        if (layer == 1) {
                            maxum = maxua;
                        } else if (layer == 2) {
                            maxum = maxums;
                        } else if (layer == 3) {
                            maxum = maxdg;
                        }
                        // Support from the layer below is only demanded while fewer than 5
                        // placements in a row have failed; after that, tiles may be placed without
                        // it.
                        if (bf < 25) {
                            dx = x1 + 1;
                            dy = y1;
                        } else if (bf < 50) {
                            dx = x1;
                            dy = y1 + 1;
                        } else if (bf < 75) {
                            dx = x1 - 1;
                            dy = y1;
                        } else {
                            dx = x1;
                            dy = y1 - 1;
                        }
                        sincesol = 0;
                    }
                }

                if (canDrop(dx, dy, sinceblotka < 5)) {
                    x1 = dx;
                    y1 = dy;
                    sincesol++;

                    this.map[this.countElements][0] = x1;
                    this.map[this.countElements][1] = y1;
                    this.map[this.countElements][2] = this.layer;
                    this.map[this.countElements][3] = this.layer;
                    this.countElements++;
                    sinceblotka = 0;
                } else {
                    sinceblotka++;
                }
            }
        }
        // Sorting by layer, then y, then x puts higher layers last, so the reverse scans in
        // hitLocalTile and hitTile meet upper tiles first.
        sort(this.countElements);
    }

    /**
     * Sorts the first n map rows with the order of smaller; n of 0 or 1 does nothing.
     */
    public void sort(int n) {
        quicksort(0, n - 1);
    }

    /**
     * Exchanges two map rows by building fresh arrays from copies of their values.
     */
    public void swap(int a, int b) {
        float[] rowA = {this.map[a][0], this.map[a][1], this.map[a][2], this.map[a][3]};
        this.map[a] = new float[]{this.map[b][0], this.map[b][1], this.map[b][2], this.map[b][3]};
        this.map[b] = new float[]{rowA[0], rowA[1], rowA[2], rowA[3]};
    }

    /**
     * Moves the pivot row to end, gathers the rows ordered before it at the front, and puts the
     * pivot back at index store, which it returns. The loop also visits end itself, but
     * smaller(end, end) is false, so that row stays put.
     */
    public int partition(int beg, int end, int pivot) {
        swap(pivot, end);

        int store = beg;
        int i = beg;

        while (i <= end) {
            if (smaller(i, end)) {
                swap(i, store);
                store++;
            }
            i++;
        }

        swap(store, end);
        return store;
    }

    /**
     * Orders rows by live layer, then y, then x. For example, {5, 2, 1} comes before {1, 3, 1}
     * because both sit on layer 1 and y 2 is less than 3.
     */
    public boolean smaller(int a, int end) {
        if (this.map[a][2] < this.map[end][2]) return true;
        if (this.map[a][2] > this.map[end][2]) return false;
        if (this.map[a][1] < this.map[end][1]) return true;
        if (this.map[a][1] == this.map[end][1])
            return (this.map[a][0] < this.map[end][0]);

        return false;
    }

    /**
     * Uses the row before end as pivot, which partition first swaps to end.
     */
    public void quicksort(int beg, int end) {
        if (beg < end) {
            int pivot = end - 1;
            int pivotnew = partition(beg, end, pivot);
            quicksort(beg, pivotnew - 1);
            quicksort(pivotnew + 1, end);
        }
    }

    // a tile cannot touch another one on its own layer; with needSupport it must rest on a tile of the layer below
    public boolean canDrop(int x, int y, boolean needSupport) {
        // Layer 0 needs no support, so only the same-layer spacing can reject a spot there.
        boolean podpora = false;
        if (this.layer == 0) podpora = true;
        for (int a = 0; a < countElements; a++) {
            // Uses the original-layer column, so tiles placed in this run count as neighbours. Any
            // tile in the 3x3 block around the spot rejects it; for example, with a tile at (4,
            // 6), dropping at (5, 7) fails but (6, 6) is allowed.
            if (this.map[a][3] == layer) {
                if (this.map[a][0] == x && this.map[a][1] == y) return false;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y) return false;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y) return false;
                if (this.map[a][0] == x && this.map[a][1] == y + 1) return false;
                if (this.map[a][0] == x && this.map[a][1] == y - 1) return false;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y + 1) return false;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y - 1) return false;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y + 1) return false;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y - 1) return false;
            } else if (this.map[a][3] == layer - 1) {
                if (this.map[a][0] == x && this.map[a][1] == y) podpora = true;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y) podpora = true;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y) podpora = true;
                if (this.map[a][0] == x && this.map[a][1] == y + 1) podpora = true;
                if (this.map[a][0] == x && this.map[a][1] == y - 1) podpora = true;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y + 1) podpora = true;
                if (this.map[a][0] == x + 1 && this.map[a][1] == y - 1) podpora = true;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y + 1) podpora = true;
                if (this.map[a][0] == x - 1 && this.map[a][1] == y - 1) podpora = true;
            }
        }
        return podpora || !needSupport;
    }

    /**
     * Every call here passes a as 0, which gives a whole number from 0 to b - 1; rand(0, 100), for
     * example, returns 0 to 99.
     */
    public int rand(int a, int b) {
        return (int) Math.floor(Math.random() * b - a + a);
    }

    // reads tile positions, layers and level options from an Inkscape SVG level
    public void loadElement(XmlReader.Element element, int tileLayer, float dx, float dy) {
        // Walks the SVG tree depth-first, passing down the offset and layer built up so far.
        // Groups set the layer for every image inside them, and images become map rows.
        String name = element.getName();
        int count = element.getChildCount();

        // Only translate and the last two matrix values, the translation part, are applied; scale
        // and rotation parts are not.
        if (name.equals("g") || name.equals("image") || name.equals("tspan") || name.equals("text")) {
            String transform = element.getAttribute("transform", "");
            if (!transform.equals("")) {
                if (transform.contains("translate(")) {
                    float[] tr = MahjongHelperClass.getTwoFloats(transform, "translate(");
                    dx += tr[0];
                    dy += tr[1];
                } else if (transform.contains("matrix(")) {
                    float[] mx = MahjongHelperClass.getSixFloats(transform, "matrix(");
                    dx += mx[4];
                    dy += mx[5];
                }
            }
        }

        // Converts stage units to grid units: x over 17, y over 25, with 0.5 added before
        // truncation to round. x 51 gives 3.5 and then 3, and x 60 gives 4.03 and then 4. Both
        // layer columns get the group's layer.
        if (name.equals("image")) {
            float x = MahjongHelperClass.getFloat(element.getAttribute("x", ""));
            float y = MahjongHelperClass.getFloat(element.getAttribute("y", "")) + dy;
            this.map[this.countElements][0] = (int) ((x + dx) / 17 + 0.5f);
            this.map[this.countElements][1] = (int) (y / 25 + 0.5f);
            this.map[this.countElements][2] = tileLayer;
            this.map[this.countElements][3] = tileLayer;
            this.countElements++;
        } else if (name.equals("g")) {
            // The group's label attribute must hold a layer number, since Integer.parseInt throws
            // on anything else.
            tileLayer = Integer.parseInt(element.getAttribute("inkscape:label"));
        } else if (name.equals("tspan")) {
            String text = element.getText();
            // A "random..." text replaces the whole layout through randomWholeLevel and stops this
            // branch of the walk.
            if (text.startsWith("random")) {
                this.random = true;
                randomWholeLevel(text);
                return;
            }
            // Texts starting with one of these marker characters are skipped. Of the rest, only
            // the two shadow settings and "#N" pattern numbers change anything.
            char first = text.charAt(0);
            if (first != '%' && first != '@' && first != '!' && first != '&'
                    && first != '*' && first != '>' && first != '<') {
                if (text.equals("shadows: off")) {
                    shadowsVisible = false;
                } else if (text.equals("shadows: opaque")) {
                    shadowsVisible = false;
                } else if (first == '#') {
                    loadPattern = Integer.parseInt(text.substring(1));
                }
            }
        }

        // Children get this element's offset and layer, so a layer set by a group applies to every
        // image nested inside it.
        for (int a = 0; a < count; a++) {
            loadElement(element.getChild(a), tileLayer, dx, dy);
        }
    }

    /**
     * Plays the removal effect: the highlight overlay flashes and fades, and the face and back
     * shrink to nothing over 30 act steps and are then hidden. It also clears newgame, so the
     * no-more-moves check may fire from now on.
     */
    public void animateRemoving(MahjongTile a){
        newgame = false;
        final SolElement ol = a.tileselected;


        a.shadow.visible = false;
        ol.clearActions();
        ol.action(Sequence.$(
                FadeTo.$(0, 0),
                MaGdxActionVisible.$(true, 1),
                FadeTo.$(1, 5),
                FadeTo.$(0.6f, 10),
                FadeTo.$(0, 10),
                MaGdxActionVisible.$(false, 0)));

        // The origin is set to the centre first, so ScaleTo shrinks the face toward its middle
        // rather than toward a corner.
        final SolElement element = a.tile;
        element.originX = element.width / 2;
        element.originY = element.height / 2;
        element.clearActions();
        element.action(Sequence.$(
                FadeTo.$(0, 30),
                MaGdxActionVisible.$(false, 0)));
        element.action(ScaleTo.$(0, 0, 30));

        // The back's earlier highlight colour actions are cleared so they cannot fight the shrink.
        final SolElement back = a.back;
        back.clearActions();

        back.action(Sequence.$(
                ScaleTo.$(0, 0, 30),
                MaGdxActionVisible.$(false, 0)));

    }

    /**
     * Reverses animateRemoving for undo: the face and back grow back to full size over 20 act
     * steps, the back's colour returns to white, and the overlay flashes briefly.
     */
    public void showBackAnimate(MahjongTile a) {
        final SolElement ol = a.tileselected;

        ol.clearActions();
        ol.action(Sequence.$(
                FadeTo.$(0, 0),
                MaGdxActionVisible.$(true, 1),
                FadeTo.$(1, 5),
                FadeTo.$(0.6f, 5),
                FadeTo.$(0, 5),
                MaGdxActionVisible.$(false, 0)));

        // The shadow only comes back when shadows are turned on, matching what gameRefresh does.
        if(shadowsVisible)
        a.shadow.visible = true;

        final SolElement element = a.tile;
        element.originX = element.width / 2;
        element.originY = element.height / 2;
        element.clearActions();
        element.action(Sequence.$(
                MaGdxActionVisible.$(true, 0),
                FadeTo.$(1, 20)));
        element.action(ScaleTo.$(1, 1, 20));

        final SolElement back = a.back;
        back.clearActions();

        back.action(Sequence.$(
                MaGdxActionColorTo.$(1,1,1,1,5)
        ));
        back.action(Sequence.$(
                MaGdxActionVisible.$(true, 0),

                ScaleTo.$(1, 1, 20)));

    }

    /**
     * Shared working layer: randomWholeLevel and canDrop use it as the layer being filled, while
     * hitLocalTile raises or sets it to the layer it hit. Callers set it before use.
     */
    float layer;

    /**
     * Finds the map index at grid point (x, y), scanning from the last row to the first. Rows that
     * are removed (-2) or taken in a shuffle trial (-10) are skipped. Returns -1 when nothing is
     * there.
     */
    public int hitLocalTile(float x, float y) {

        for (int a = 0; a < countElements; a++) {
            if (this.map[(countElements - a - 1)][2] != -2 && this.map[(countElements - a - 1)][2] != -10) {
                float lx = this.map[(countElements - a - 1)][0];
                float ly = this.map[(countElements - a - 1)][1];

                // Grid coordinates are whole numbers, so the 0.2 margin in practice asks for an
                // exact grid match.
                if (x >= lx - 0.2) {
                    if (y >= ly - 0.2) {
                        if (x <= lx + 0.2) {
                            if (y <= ly + 0.2) {

                                // With no layer filter, the first match is returned and layer is
                                // raised to its live layer if that is higher. With a filter, only
                                // rows on onelayer count.
                                if (this.onelayer == -1) {
                                    if (this.map[(countElements - a - 1)][2] > this.layer)
                                        this.layer = this.map[(countElements - a - 1)][2];
                                    return (countElements - a - 1);
                                } else if (this.map[(countElements - a - 1)][2] == onelayer) {
                                    this.layer = this.map[(countElements - a - 1)][2];
                                    return (countElements - a - 1);
                                }
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Returns -1 for a removed tile, 1 when hitLocalTile finds another tile at the same grid point
     * first, and 0 otherwise.
     */
    public int checkIfAboveEmpty(int l) {
        float x = this.map[l][0];
        float y = this.map[l][1];

        // This test must come first, since hitLocalTile skips removed rows and would report the
        // spot as empty.
        if (this.map[l][2] == -2) return -1;

        // The reverse scan goes by row order, so which of two tiles at one point it finds first
        // depends on how the map is sorted.
        int st = hitLocalTile(x, y);

        if (st != l && st != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Decides whether tile ab can be picked. First, a tile at the same grid point found first in
     * the reverse scan covers it. Next, any tile one layer up within one unit covers it. Last, on
     * its own layer a tile at x - 2 and one at x + 2, each in rows y - 1 to y + 1, block it
     * together. For example, at (4, 4) on layer 0, tiles at (2, 4) and (6, 5) block it, but
     * removing (2, 4) frees it. It also hides the face of a tile covered at the same point and
     * shows it again on layers 0 and up.
     */
    public boolean checkIfSelectable(int ab) {

        float ix = this.map[ab][0];
        float iy = this.map[ab][1];
        int a = ab;
        int w = -1;

        // onelayer must be -1 for this first test, and it may still hold a filter left from the
        // last call.
        this.onelayer = -1;
        w = hitLocalTile(ix, iy);
        if (w != a && w != -1) {
            if (this.eltiles != null) {
                if (this.eltiles.indexOfKey(a) >= 0)
                    if (this.eltiles.get(a).tile != null) {
                        this.eltiles.get(a).tile.visible = false;
                    }
            }
            return false;
        } else {
            if (this.eltiles != null) {
                if (this.eltiles.indexOfKey(a) >= 0)
                    if (this.eltiles.get(a).tile != null) {
                        if (this.map[a][2] >= 0) {
                            this.eltiles.get(a).tile.visible = true;
                        }
                    }
            }
        }

        ix = this.map[a][0];
        iy = this.map[a][1];

        // any tile on the layer directly above that overlaps blocks this one
        this.layer = -1;
        this.onelayer = this.map[a][2] + 1;
        hitLocalTile(ix - 1, iy + 1);
        hitLocalTile(ix - 1, iy - 1);
        hitLocalTile(ix + 1, iy + 1);
        hitLocalTile(ix + 1, iy - 1);

        hitLocalTile(ix + 1, iy);
        hitLocalTile(ix - 1, iy);
        hitLocalTile(ix, iy + 1);
        hitLocalTile(ix, iy - 1);

        // layer starts at -1 and is only raised by a hit on map[a][2] + 1, so any value above this
        // tile's layer means something lies on top of it.
        if (this.layer > this.map[a][2]) {
            return false;
        } else {
            // Side tiles count only on this tile's own layer; each side tries the same row first
            // and then the rows above and below.
            this.onelayer = this.map[a][2];

            int right = hitLocalTile(ix + 2, iy);
            int left = hitLocalTile(ix - 2, iy);
            if (left == -1) left = hitLocalTile(ix - 2, iy + 1);
            if (left == -1) left = hitLocalTile(ix - 2, iy - 1);

            if (right == -1) right = hitLocalTile(ix + 2, iy + 1);
            if (right == -1) right = hitLocalTile(ix + 2, iy - 1);

            this.onelayer = -1;

            // blocked only when both sides are taken
            if (right != -1 && this.map[right][2] >= this.map[a][2]
                    && left != -1 && this.map[left][2] >= this.map[a][2]) return false;

            // One open side is enough; tiles on the left edge or right edge of a row are therefore
            // free unless covered.
            return (true);
        }
    }


    /**
     * Decides whether the faces at selected and oldselected form a pair; either being -1 gives
     * false. Face ids must stay within -128 to 127 for == on these Integer values to compare by
     * value, as Integer.valueOf caches that range.
     */
    boolean isHit() {
        if (selected == -1 || oldselected == -1) {
            return false;
        }
        // The same face always matches, on any difficulty.
        if (tiles.get(selected) == tiles.get(oldselected)) {
            return true;
        }
        // Only normal difficulty lets any two of ids 0 to 3, or any two of 4 to 7, match; for
        // example, faces 2 and 0 match on normal but not on hard.
        if (game_type != 0) return false;

        switch (tiles.get(selected)) {
            case 0:
                if (tiles.get(oldselected) == 0
                        || tiles.get(oldselected) == 1
                        || tiles.get(oldselected) == 2
                        || tiles.get(oldselected) == 3) {
                    return true;
                }
                break;
            case 1:
                if (tiles.get(oldselected) == 0
                        || tiles.get(oldselected) == 1
                        || tiles.get(oldselected) == 2
                        || tiles.get(oldselected) == 3) {
                    return true;
                }
                break;
            case 2:
                if (tiles.get(oldselected) == 0
                        || tiles.get(oldselected) == 1
                        || tiles.get(oldselected) == 2
                        || tiles.get(oldselected) == 3) {
                    return true;
                }
                break;
            case 3:
                if (tiles.get(oldselected) == 0
                        || tiles.get(oldselected) == 1
                        || tiles.get(oldselected) == 2
                        || tiles.get(oldselected) == 3) {
                    return true;
                }
                break;
            case 4:
                if (tiles.get(oldselected) == 4
                        || tiles.get(oldselected) == 6
                        || tiles.get(oldselected) == 5
                        || tiles.get(oldselected) == 7) {
                    return true;
                }
                break;
            case 5:
                if (tiles.get(oldselected) == 4
                        || tiles.get(oldselected) == 6
                        || tiles.get(oldselected) == 5
                        || tiles.get(oldselected) == 7) {
                    return true;
                }
                break;
            case 6:
                if (tiles.get(oldselected) == 4
                        || tiles.get(oldselected) == 6
                        || tiles.get(oldselected) == 5
                        || tiles.get(oldselected) == 7) {
                    return true;
                }
                break;
            case 7:
                if (tiles.get(oldselected) == 4
                        || tiles.get(oldselected) == 6
                        || tiles.get(oldselected) == 5
                        || tiles.get(oldselected) == 7) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Shorthand for updatePoints with no prefix text.
     */
    public void updatePoints(int points, boolean showanim) {
        updatePoints(points, showanim, "");
    }

    /**
     * Adds points and floors the total at 0, but the floating text shows the requested change. For
     * example, at 20 points a -30 hint leaves 0 on the score label while the text reads -30. The
     * text appears at touch, which callers set first.
     */
    public void updatePoints(int points, boolean showanim, String text) {
        this.points += points;
        if (this.points < 0) this.points = 0;
        setPoints();
        if (showanim) {
            animateScore(text, points, touch.x, touch.y, animatePoints);
            animateScore(text, points, touch.x + 3, touch.y + 3, animatePointsShadow);
        }
    }

    int points = 0;

    /**
     * Returns a whole number from ab up to ba - 1 for ab below ba.
     */
    public int random(int ab, int ba) {
        return ((int) ((Math.random() * (ba - ab)) + ab));
    }

    /**
     * Shows a floating score change at (x, y). It fades in over 20 act steps, rises 240 units over
     * 100 steps, and fades out from step 81 to step 91. Positive values get a leading plus sign.
     */
    public void animateScore(String text, int points, float x, float y, MaLabel anim) {
        if (score_anim == 1) return;
        if (points >= 0) {
            anim.setText(text + " +" + points);
        } else {
            anim.setText(text + " " + points);
        }
        anim.x = x;
        anim.y = y;
        anim.visible = true;
        anim.color.a = 0;
        anim.originX = 0;
        anim.originY = 50;
        anim.scaleX = 0.4f;
        anim.scaleY = 0.4f;
        anim.clearActions();
        // Parallel runs all three together, so the fade-out starts while the rise is still going.
        anim.action(Parallel.$(
                FadeTo.$(1, 20),
                MoveBy.$(0, 240, 100),
                Delay.$(FadeTo.$(0, 10), 81)));
    }

    /**
     * Counts the tiles left and reports an empty board in one of two ways. With min false it only
     * queries: it returns true on an empty board and leaves finished false. With min true it marks
     * the game won, records the finish time, shows the congratulations and returns false, so
     * callers read finished instead of the result.
     */
    public boolean checkIfFinished(boolean min) {
        finished = true;
        countTiles = 0;
        for (int a = 0; a < countElements; a++) {
            if (map[a][2] != -2) {
                countTiles++;
                finished = false;
            }
        }

        // countTiles is also updated here, so the tile label count stays in step after every pair.
        if (finished == true) {
            if (min == false) {
                finished = false;
                return true;
            }
            timefinish = getUnixtime();
            showCongratulations();

        }
        return false;
    }

    public void setMoreGames() {
    }

    /**
     * Shows the tip once per run; the flag is only set, never reset.
     */
    private void showtipTwoFingers() {
        if (shownTipTwoFingers) return;
        shownTipTwoFingers = true;
        if (this.oneFingerScroll) ap.order(":" + ap.gl("TIP: Use one finger to scroll"));
        else ap.order(":" + ap.gl("TIP: Use two fingers to scroll"));
    }

    private void showtipPinchToZoom() {
        if (shownTipPinchToZoom) return;
        shownTipPinchToZoom = true;
        ap.order(":" + ap.gl("TIP: Pinch to zoom if the tiles are too small"));
    }

    Texture texBackTexture;
    Texture texBackTexture2;
    Texture texBackTexture3;
    Texture texBackTexture4;
    Texture texBackTexture5;
    Texture texBackTexture6;
    Texture texBackTexture7;
    Texture texBackTexture8;
    Texture texBackTexture9;

    /**
     * Frees every background texture that is loaded and drops it from txts. It resets bgTilesX so
     * the tile grid is measured again for the next texture.
     */
    public void disposeBackTextures() {
        bgTilesX= -1;
        if (texBackTexture != null) {
            txts.remove(texBackTexture);
            texBackTexture.dispose();
            texBackTexture = null;
        }

        if (texBackTexture2 != null) {
            txts.remove(texBackTexture2);
            texBackTexture2.dispose();
            texBackTexture2 = null;
        }
        if (texBackTexture3 != null) {
            txts.remove(texBackTexture3);
            texBackTexture3.dispose();
            texBackTexture3 = null;
        }
        if (texBackTexture4 != null) {
            txts.remove(texBackTexture4);
            texBackTexture4.dispose();
            texBackTexture4 = null;
        }
        if (texBackTexture5 != null) {
            txts.remove(texBackTexture5);
            texBackTexture5.dispose();
            texBackTexture5 = null;
        }

        if (texBackTexture6 != null) {
            txts.remove(texBackTexture6);
            texBackTexture6.dispose();
            texBackTexture6 = null;
        }

        if (texBackTexture7 != null) {
            txts.remove(texBackTexture7);
            texBackTexture7.dispose();
            texBackTexture7 = null;
        }

        if (texBackTexture8 != null) {
            txts.remove(texBackTexture8);
            texBackTexture8.dispose();
            texBackTexture8 = null;
        }

        if (texBackTexture9 != null) {
            txts.remove(texBackTexture9);
            texBackTexture9.dispose();
            texBackTexture9 = null;
        }
    }

    /**
     * Draws the chosen background behind the stage. bgInt 0 and bgInt 8 or 9 stretch one picture
     * to a 1.6 aspect ratio. bgInt 1 to 7 repeat gfx/tlo2.jpg to tlo8.jpg as a grid. Textures load
     * on first use, and each slot is only reloaded after disposeBackTextures sets it to null.
     */
    public void drawBackground() {

        if (this.textureBack) {
            // Blending is switched off for this opaque picture; the stage draws later with its own
            // batch.
            sb.disableBlending();
            if (this.bgInt == 0) {
                if (this.texBackTexture == null) {
                    this.disposeBackTextures();
                    this.texBackTexture = loadTexture("gfx/tlo.jpg");
                    texBack = new TextureRegion(this.texBackTexture, (int) (1024 / scaleTextures), (int) (640 / scaleTextures));
                }
                if (this.texBack != null) {
                    // Fits the 1.6 ratio to the width when App.px is smaller than App.py, and to
                    // the height otherwise. For realhe 800 this gives 800 by 1280. The picture is
                    // anchored to the top-right by subtracting its size from the screen size.
                    if (this.backwid == 0) {
                        if (App.px < App.py) {
                            this.backwid = GameAppMahjong.realwi;
                            this.backhe = (int) (this.backwid * 0.625f);
                        } else {
                            this.backhe = GameAppMahjong.realhe;
                            this.backwid = (int) (this.backhe * 1.6f);
                        }
                        this.backstepx = GameAppMahjong.realwi - this.backwid;
                        this.backstepy = GameAppMahjong.realhe - this.backhe;
                    }
                    sb.draw(this.texBack, this.backstepx, this.backstepy, this.backwid, this.backhe);
                } else {
                    this.textureBack = false;
                }
            } else if (this.bgInt >= 8) {
                if (this.texBackTexture2 == null) {

                    this.disposeBackTextures();
                    this.texBackTexture2 = loadTexture("gfx/tlo" + (this.bgInt + 1) + ".jpg");

                }
                if (this.backwid == 0) {
                    if (App.px < App.py) {
                        this.backwid = GameAppMahjong.realwi;
                        this.backhe = (int) (this.backwid * 0.625f);
                    } else {
                        this.backhe = GameAppMahjong.realhe;
                        this.backwid = (int) (this.backhe * 1.6f);
                    }
                    this.backstepx = GameAppMahjong.realwi - this.backwid;
                    this.backstepy = GameAppMahjong.realhe - this.backhe;
                }
                sb.draw(this.texBackTexture2, this.backstepx, this.backstepy, this.backwid, this.backhe);

            } else if (this.bgInt >= 1) {
                if (this.texBackTexture2 == null) {

                    this.disposeBackTextures();
                    this.texBackTexture2 = loadTexture("gfx/tlo" + (this.bgInt + 1) + ".jpg");

                }

                // Number of repeats per axis: the screen size scaled by scaleTextures, divided by
                // the texture size, plus 2, rounded up. For a 1280-wide screen with App.px 0,
                // scale 1 and a 512 texture this gives ceil(4.5) = 5, and the loop draws columns 0
                // to 5.
                if(bgTilesX==-1){
                    bgTilesX = (float) Math.ceil(((realwi-App.px*2) * scaleTextures) / this.texBackTexture2.getWidth() + 2);
                    bgTilesY = (float) Math.ceil(((realhe-App.py*2) * scaleTextures) / this.texBackTexture2.getHeight() + 2);
                }

                for(int w=0; w<=bgTilesX; w++){
                    for(int e=0; e<=bgTilesY; e++){
                        sb.draw(this.texBackTexture2,
                                App.px+w* this.texBackTexture2.getWidth(),
                                App.py+e*this.texBackTexture2.getHeight(),
                                this.texBackTexture2.getWidth(),
                                this.texBackTexture2.getHeight());
                    }
                }
            }
        }

    }

    /**
     * Rebuilds all menu and on-board controls from scratch in grInterface and grSubInterface.
     * grSubInterface holds the fading menu, and the game buttons, labels and score text go
     * straight into grInterface. Positions use the 1280 by 800 stage, adjusted by App.px and
     * App.py and the button position setting.
     */
    public void drawInterface() {

        buttontype[0] = ap.gl("Continue");
        buttontype[1] = ap.gl("New Game");
        buttontype[2] = ap.gl("Options");
        buttontype[3] = ap.gl("Get Premium");

        // Both groups are emptied first, so calling this again does not stack a second set of
        // controls.
        grInterface.clear();
        grSubInterface.clear();

        // A half-transparent dark panel, 300 units larger than the safe area, sits under the menu
        // inside grSubInterface, so it fades together with it.
        this.dark = addElement(grSubInterface, regionsinterface.get("dark"), App.px - 100, -App.py - 100, false);
        dark.width = realwi - App.px * 2 + 300f;
        dark.height = realhe - App.py * 2 + 300f;
        dark.color.a = 0.5f;

        // A dark block the size of a banner is put under the ad area when not premium and banners
        // are on, centred at the bottom edge of the safe area.
        if (GameAppMahjong.premium == false) {
            if (AndAppHelper.adsBanners) {
                this.underad = addElement(grInterface, regionsinterface.get("dark"), App.px - (330 * (Gdx.graphics.getDensity())), -App.py - (55 * (Gdx.graphics.getDensity())), false);
                this.underad.width = App.calculateDimension(320) + 5f;
                this.underad.height = App.calculateDimension(55) + 5f;

                this.underad.x = (realwi - underad.width) / 2f;
                this.underad.y = App.py;
                this.underad.color.a = 1;
            }
        }


        // The premium art here is a fixed badge; on other builds the button swaps between two
        // regions every 1800 act steps.
        if (GameAppMahjong.premium) {
            this.buttonpremium = this.addElement(grSubInterface, regionsinterface.get("premium"), 494f, 800 - App.py - 5 - 46f - 40, false);
        } else {

            if (App.system != MaSystem.GooglePlay) {

                // The starting art is chosen by coin flip, and render later opens a different link
                // depending on the region shown at tap time.
                if (Math.random() > 0.5) {
                    this.buttonpremium = this.addElement(grSubInterface, regionsinterface.get("getpremium"), realwi - App.px, realhe - App.py, true);
                    this.buttonpremium.action(Forever.$(Sequence.$(
                            MaGdxActionSwap.$(regionsinterface.get("getbubbles"), 1800),
                            MaGdxActionSwap.$(regionsinterface.get("getpremium"), 1800))));
                    this.buttonpremium.width *= 0.7f;
                    this.buttonpremium.height *= 0.7f;
                    this.buttonpremium.x = realwi - this.buttonpremium.width - App.px;
                    this.buttonpremium.y = realhe - this.buttonpremium.height - App.py - 40;
                } else {
                    this.buttonpremium = this.addElement(grSubInterface, regionsinterface.get("getbubbles"), realwi - App.px, realhe - App.py, true);
                    this.buttonpremium.action(Forever.$(Sequence.$(
                            MaGdxActionSwap.$(regionsinterface.get("getpremium"), 1800),
                            MaGdxActionSwap.$(regionsinterface.get("getbubbles"), 1800))));

                    this.buttonpremium.width *= 0.7f;
                    this.buttonpremium.height *= 0.7f;
                    this.buttonpremium.x = realwi - this.buttonpremium.width - App.px;
                    this.buttonpremium.y = realhe - this.buttonpremium.height - App.py - 40;

                }

            }

        }

        // The four game-side buttons start on the left edge, 130 units or more apart vertically.
        buttonback = addElement(grInterface, regionsinterface.get("back"), App.px + 5, 250f, true);
        buttoninterface = addElement(grInterface, regionsinterface.get("options"), App.px + 5, 660f, true);

        buttonzoomin = addElement(this.grSubInterface, regionsinterface.get("zoomin"), 1180f, 380f, true);
        buttonzoomout = addElement(this.grSubInterface, regionsinterface.get("zoomout"), 1180f, 180f, true);

        buttonreshufle = addElement(grInterface, regionsinterface.get("recycle"), App.px + 5, 380f, true);
        buttonhint = addElement(grInterface, regionsinterface.get("hint"), App.px + 5, 120f, true);

        // The "right" setting mirrors the buttons to the right edge. "bottomleft" puts them in one
        // row at the bottom, with back placed just right of the options button.
        if (ap.buttonspos.equals("right")) {
            buttonback.x = realwi - App.px - buttonback.width - 5;
            buttoninterface.x = realwi - App.px - buttoninterface.width - 5;
            buttonreshufle.x = realwi - App.px - buttonreshufle.width - 5;
            buttonhint.x = realwi - App.px - buttonhint.width - 5;
        }

        if (ap.buttonspos.equals("bottomleft")) {
            buttonback.x = buttoninterface.x + buttoninterface.width + 5;
            buttonback.y = App.py + 5;
            buttoninterface.y = App.py + 5;
            buttonreshufle.y = App.py + 5;
            buttonhint.y = App.py + 5;
        }

        // The game buttons rest at 0.6 opacity; noMoreMoves and hideInterface animate around this
        // value.
        buttonback.action(FadeTo.$(0.6f, 0));
        buttonreshufle.action(FadeTo.$(0.6f, 0));
        buttonhint.action(FadeTo.$(0.6f, 0));

        // ap.logotop moves the logo vertically; the 0.8 scale uses the default origin at the
        // bottom-left corner.
        MaElement logo = addElement(grSubInterface, regionsinterface.get("logo"), 400, ap.logotop + 568, true);
        logo.x = (1280 - logo.width) / 2;
        logo.scaleX = 0.8f;
        logo.scaleY = 0.8f;

        if (!GameAppMahjong.premium) {
            MaElement hd = addElement(grSubInterface, regionsinterface.get("hd"), 494f, 800 - App.py - 5 - 46f - 40, false);
            hd.x = logo.x + logo.width - hd.width * 1.5f;
            hd.y = logo.y;
            hd.scaleX = 0.8f;
            hd.scaleY = 0.8f;
        }

        buttonclose = addElement(grSubInterface, regionsinterface.get("close"), App.px, 480, true);
        buttonclose.color.a = 0.4f;
        buttonclose.scaleX = 0.9f;
        buttonclose.scaleY = 0.9f;

        // Menu buttons are stacked 120 units apart, from y 458 down to 98, and all are centred
        // with button[0]'s width, since they share one region.
        button[0] = addElement(grSubInterface, regionsinterface.get("button"), 400, 458, true);
        button[0].x = (1280 - button[0].width) / 2;

        button[1] = addElement(grSubInterface, regionsinterface.get("button"), 400, 338, true);
        button[1].x = (1280 - button[0].width) / 2;

        button[2] = addElement(grSubInterface, regionsinterface.get("button"), 400, 218, true);
        button[2].x = (1280 - button[0].width) / 2;

        button[3] = addElement(grSubInterface, regionsinterface.get("button"), 400, 98, true);
        button[3].x = (1280 - button[0].width) / 2;

        // next reuses the back arrow turned 180 degrees around its centre, so both page arrows
        // come from one region.
        this.next = addElement(grSubInterface, regionsinterface.get("back"), 400 + button[0].width, 278, true);
        this.prev = addElement(grSubInterface, regionsinterface.get("back"), 220, 278, true);

        next.originX = prev.width / 2;
        next.originY = prev.height / 2;
        next.action(RotateTo.$(180, 0));
        next.color.r = 0.5f;
        next.color.g = 0;
        next.color.b = 0;

        next.color.r = 0.5f;
        prev.color.g = 0;
        prev.color.b = 0;
        prev.action(Forever.$(Sequence.$(
                MaGdxActionColorTo.$(0.5f, 0, 0, 1, 50),
                MaGdxActionColorTo.$(1, 1, 1, 1, 50))));
        next.action(Forever.$(Sequence.$(
                MaGdxActionColorTo.$(0.5f, 0, 0, 1, 50),
                MaGdxActionColorTo.$(1, 1, 1, 1, 50))));

        // Button label colour comes from ap.textr, ap.textg and ap.textb unless textr is -1, in
        // which case it is white.
        Color toText = new Color(1, 1, 1, 1);
        if (ap.textr != -1) {
            toText = new Color(ap.textr, ap.textg, ap.textb, 1);
        }

        text[0] = new LabelScalable(this.buttontype[0], new Label.LabelStyle(bigfont, toText));
        text[0].setAlignment(Align.center);
        text[0].width = button[0].width;
        text[0].height = button[0].height;
        text[0].x = 350;
        text[0].y = button[0].y + 5;
        text[0].touchable = false;

        text[1] = new LabelScalable(this.buttontype[1], new Label.LabelStyle(bigfont, toText));
        text[1].setAlignment(Align.center);
        text[1].width = button[1].width;
        text[1].height = button[1].height;
        text[1].x = 350;
        text[1].y = button[1].y + 5;
        text[1].touchable = false;

        text[2] = new LabelScalable(this.buttontype[2], new Label.LabelStyle(bigfont, toText));
        text[2].setAlignment(Align.center);
        text[2].width = button[2].width;
        text[2].height = button[2].height;
        text[2].x = 350;
        text[2].y = button[2].y + 5;
        text[2].touchable = false;

        text[3] = new LabelScalable(this.buttontype[3], new Label.LabelStyle(bigfont, toText));
        text[3].setAlignment(Align.center);
        text[3].width = button[3].width;
        text[3].height = button[3].height;
        text[3].x = 350;
        text[3].y = button[3].y + 5;
        text[3].touchable = false;

        // The whole menu group sits 40 units higher than the positions above.
        grSubInterface.y = 40;

        grSubInterface.addActor(text[0]);
        grSubInterface.addActor(text[1]);
        grSubInterface.addActor(text[2]);
        grSubInterface.addActor(text[3]);
        grSubInterface.originX = grSubInterface.width / 2;
        grSubInterface.originY = grSubInterface.height / 2;

        stage.addActor(grInterface);
        // The score text and its shadow go into grInterface, above the board; they start hidden
        // until animateScore shows them.
        animatePoints = new MaLabel("", new Label.LabelStyle(bigfont, new Color(1, 1, 0.9f, 1)));
        animatePoints.visible = true;
        animatePoints.width = 500;
        animatePoints.height = 100;
        animatePoints.label.setAlignment(Align.left);
        animatePoints.x = 0;
        animatePoints.y = 0;
        animatePoints.setup(0.6f, 0.6f);

        animatePointsShadow = new MaLabel("", new Label.LabelStyle(bigfont, new Color(0, 0, 0, 1)));
        animatePointsShadow.visible = true;
        animatePointsShadow.width = 500;
        animatePointsShadow.height = 100;
        animatePointsShadow.label.setAlignment(Align.left);
        animatePointsShadow.x = 0;
        animatePointsShadow.y = 0;
        animatePointsShadow.setup(0.6f, 0.6f);
        animatePointsShadow.visible = false;
        animatePoints.visible = false;

        grInterface.addActor(animatePointsShadow);
        grInterface.addActor(animatePoints);

        // The congratulations and review labels go in grCongratulations, hidden until
        // showCongratulations; the second pair of labels is built but never added to a group here.
        congratulations = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        congratulations.visible = true;
        congratulations.width = 500;
        congratulations.height = 100;
        congratulations.setAlignment(Align.center);
        congratulations.x = (1280 - congratulations.width) / 2;
        congratulations.y = 400;
        congratulations.setText(ap.gl("Congratulations!"));

        pleaseReview = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        pleaseReview.visible = false;
        pleaseReview.width = 500;
        pleaseReview.height = 100;
        pleaseReview.touchable =true;
        pleaseReview.setAlignment(Align.center);
        pleaseReview.x = (1280 - pleaseReview.width) / 2;
        pleaseReview.y = 250;
        pleaseReview.scaleX = 0.5f;
        pleaseReview.scaleY = 0.5f;
        pleaseReview.setText(ap.gl("Like it? Leave a review!"));

        // For premium the review prompt gets the gl text of an empty string.
        if (GameAppMahjong.premium) {
            pleaseReview.setText(ap.gl(""));
        }

        congratulations2 = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        congratulations2.visible = true;
        congratulations2.width = 500;
        congratulations2.height = 100;
        congratulations2.setAlignment(Align.center);
        congratulations2.x = (1280 - congratulations.width) / 2 + 5;
        congratulations2.y = 395;
        congratulations2.setText(ap.gl("Congratulations!"));
        congratulations2.color.a = 0;

        pleaseReview2 = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        pleaseReview2.visible = false;
        pleaseReview2.width = 500;
        pleaseReview2.height = 100;
        pleaseReview2.touchable =true;
        pleaseReview2.setAlignment(Align.center);
        pleaseReview2.x = (1280 - pleaseReview.width) / 2 + 5;
        pleaseReview2.y = 245;
        pleaseReview2.scaleX = 0.5f;
        pleaseReview2.scaleY = 0.5f;
        pleaseReview2.setText(ap.gl("Like it? Leave a review!"));
        pleaseReview2.color.a = 0;

        grCongratulations.addActor(congratulations);
        grCongratulations.addActor(pleaseReview);


        grInterface.addActor(grCongratulations);

        grInterface.addActor(grSubInterface);

        grCongratulations.visible = false;

        // Status labels stack 65 units apart at 0.3 scale; recalculate later sets their y again,
        // above the ad height.
        score = new Label("score", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        score.x = 0;
        score.y = 0;
        score.scaleX = 0.3f;
        score.scaleY = 0.3f;
        score.width = 190;
        score.height = 100;
        score.setAlignment(Align.right);

        time = new Label("time", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        time.x = 0;
        time.y = 65;
        time.scaleX = 0.3f;
        time.scaleY = 0.3f;
        time.width = 190;
        time.height = 100;
        time.setAlignment(Align.right);

        moves = new Label("moves", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        moves.x = 0;
        moves.y = 130;
        moves.scaleX = 0.3f;
        moves.scaleY = 0.3f;
        moves.width = 190;
        moves.height = 100;
        moves.setAlignment(Align.right);

        tilescount = new Label("tilescount", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        tilescount.x = 0;
        tilescount.y = 195;
        tilescount.scaleX = 0.3f;
        tilescount.scaleY = 0.3f;
        tilescount.width = 190;
        tilescount.height = 100;
        tilescount.setAlignment(Align.right);


        tilestitle = new Label("tilestitle", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        tilestitle.x = 0;
        tilestitle.y = 260;
        tilestitle.scaleX = 0.3f;
        tilestitle.scaleY = 0.3f;
        tilestitle.width = 190;
        tilestitle.height = 100;
        tilestitle.setAlignment(Align.right);
        tilestitle.setText(ap.gl("tiles:"));

        // The label block sits near the bottom-right and is scaled to 0.7 around its right-middle
        // point.
        grLabels.clear();
        grLabels.x = realwi - App.px - 210;
        grLabels.y = App.py + 30 + 5 - 40;
        grLabels.width = 190;
        grLabels.height = 200;
        grLabels.originX = 190;
        grLabels.originY = 100;

        grLabels.scaleX = 0.7f;
        grLabels.scaleY = 0.7f;

        grLabels.addActor(score);
        grLabels.addActor(time);
        grLabels.addActor(moves);
        grLabels.addActor(tilescount);
        grLabels.addActor(tilestitle);

        grInterface.addActor(grLabels);

        // Label visibility comes from "pref". Tiles and score default to shown, moves and timer to
        // hidden; the score is stored under the key "showPoints2".
        Preferences pre = Gdx.app.getPreferences("pref");

        showTiles = pre.getBoolean("showTiles", true);
        showMoves = pre.getBoolean("showMoves", false);
        showTimer = pre.getBoolean("showTimer", false);
        showPoints = pre.getBoolean("showPoints2", true);

        if (!showTiles) {
            this.tilescount.visible = false;
            this.tilestitle.visible = false;
        }

        if (!showMoves) {
            moves.visible = false;
        }

        if (!showTimer) {
            time.visible = false;
        }

        if (!showPoints) {
            score.visible = false;
        }

    }

    /**
     * Refreshes the score label. It also makes the label group ignore touches, so taps there reach
     * the board.
     */
    public void setPoints() {
        grLabels.touchable = false;
        score.setText(ap.gl("score: ") + points);
    }

    /**
     * Returns the centre x of a tile whose left edge is a, using the tile width scaled by
     * globalscale.
     */
    public float tileMiddleX(float a) {
        return a + (((tw) * (globalscale)) / 2);
    }

    public float tileMiddleY(float a) {
        return a + (((th) * (globalscale)) / 2);
    }

    /**
     * Finds the topmost map index whose drawn rectangle contains (x, y) in board units. It scans
     * from the last row and compares against a tw by th area scaled by globalscale. Returns -1 if
     * there is none.
     */
    public int hitTile(float x, float y) {
        for (int a = 0; a < countElements; a++) {
            if (map[(countElements - a - 1)][2] != 114) {
                float lx = this.tileX(map[(countElements - a - 1)]);
                float ly = this.tileY(map[(countElements - a - 1)]);

                if (x >= lx) {
                    if (y >= ly) {
                        if (x <= lx + tw * globalscale) {
                            if (y <= ly + th * globalscale) {
                                return (countElements - a - 1);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    Label congratulations;
    Label congratulations2;
    Label pleaseReview;
    Label pleaseReview2;

    /**
     * Plays the win sound, makes both labels flash, hides every face and back, and makes every
     * highlight overlay twinkle. It also plans the menu to open 240 frames later.
     */
    public void showCongratulations() {
        ap.playSoundLocal("win");

        if (this.bgInt == 0) {

            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);

        } else {

            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);

        }

        // Each overlay starts after a random delay of up to 20 act steps and pulses to a random
        // opacity, so the empty board sparkles unevenly.
        grCongratulations.visible = true;

        congratulations.action(Forever.$(Sequence.$(
                FadeTo.$(1, 20),
                MaGdxActionColorTo.$(0, 0, 0, 1, 4),
                MaGdxActionColorTo.$(1, 0, 0, 1, 4),
                MaGdxActionColorTo.$(1, 1, 1, 1, 4),
                MaGdxActionColorTo.$(0, 0, 0, 1, 4))));

        pleaseReview.action(Forever.$(Sequence.$(
                FadeTo.$(1, 20),
                MaGdxActionColorTo.$(0, 0, 0, 1, 4),
                MaGdxActionColorTo.$(1, 0, 0, 1, 4),
                MaGdxActionColorTo.$(1, 1, 1, 1, 4),
                MaGdxActionColorTo.$(0, 0, 0, 1, 4))));

        finishReported = true;
        pleaseReview.visible = true;

        for (int a = 0; a < eltiles.size(); a++) {
            final MahjongTile al = eltiles.get(a);
            al.tile.visible = false;
            al.back.visible = false;

            al.tileselected.action(Sequence.$(
                    MaGdxActionVisible.$(true, (int) (Math.random() * 20)),
                    Forever.$(
                            Sequence.$(
                                    FadeTo.$((float) Math.random(), 20),
                                    FadeTo.$(0, 20))
                    ),
                    FadeTo.$(0, 20),
                    MaGdxActionVisible.$(false, 0)));
        }

        // recalculate includes removed tiles while finished is true, so the sparkling board is
        // framed as before.
        recalculate();

        // update compares each frame number with this value, opening the menu once about 240
        // frames later.
        showMenuFrame = frame + 240;
    }

    @Override
    public void resume() {

        // The first resume loads the saved board and restores the matching overlay: the win state,
        // the no-more-moves text, or neither.
        if (isInitialised == false) {
            stateLoadState();
            isInitialised = true;
            finished = checkIfFinished(false);
            if (finished) {
                showCongratulations();
            } else if (nomoremoves) {
                congratulations.setText(ap.gl("No more moves!"));
                grCongratulations.visible = true;
                congratulations.action(FadeTo.$(1, 20));
            } else {
                if (this.grCongratulations.visible) hideCongratulations();
            }
        } else {
            partialResume();
        }
    }

    /**
     * Hides the win overlay and stops its endless colour loops, which would otherwise keep running
     * while it is hidden.
     */
    public void hideCongratulations() {
        grCongratulations.visible = false;
        congratulations.clearActions();
        pleaseReview.clearActions();
    }

    @Override
    public void partialResume() {
        // Moves the start time forward by the paused span. For example, started at 1000, paused at
        // 1100 and resumed at 1160 gives 1060, so the clock still shows 100 seconds. Nothing
        // shifts after a finish, since the finish time is fixed.
        Preferences pref2 = Gdx.app.getPreferences("state");
        timeresume = pref2.getLong("timeresume", -1);
        if ((timeresume != -1) && (timefinish == -1)) {
            timestart += (getUnixtime() - timeresume);
        }
    }

    /**
     * Loads the small font once, sets its texture filter, and adds it to fonts.
     */
    public void reloadSmallFont() {
        if (smallfont == null) {
            smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"), false);
            smallfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            this.fonts.add(smallfont);
        }
    }

    /**
     * Loads the big font once; drawInterface uses it for all labels, so it must load before the
     * first refresh.
     */
    public void reloadBigFont() {
        if (bigfont == null) {
            bigfont = new BitmapFont(Gdx.files.internal("fonts/roboto70silver.fnt"), false);
            bigfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            this.fonts.add(bigfont);
        }
    }

    @Override
    public void pause() {
        super.pause();
        ap.musicStop();
        // Saving runs after the base pause and the music stop, so timeresume records the moment
        // play stopped.
        stateSaveState();
    }

    /**
     * Writes the board to the "state" preferences: level number, score, times, a face per index,
     * and the live layer per index. Random layouts also save all four map columns, since reloading
     * the level would generate a different layout.
     */
    public void stateSaveState() {

        Preferences pref = Gdx.app.getPreferences("state");
        pref.putInteger("nr", this.gamenr);
        pref.putInteger("points", points);

        pref.putLong("timestart", timestart);
        pref.putLong("timefinish", timefinish);
        // Saving the current time as timeresume lets resume later shift timestart by the paused
        // span.
        pref.putLong("timeresume", getUnixtime());
        pref.putBoolean("random",random);

        // Faces are written only when at least two exist, so an empty deal leaves earlier entries
        // in place.
        if (tiles.size() > 1) {
            for (int a = 0; a < countElements; a++) {
                pref.putInteger("tiles" + a, tiles.get(a));
            }
        }
        if (map != null) {
            for (int a = 0; a < countElements; a++) {
                pref.putFloat("mapp" + a, map[a][2]);
            }
            if (random) {
                for (int a = 0; a < countElements; a++) {
                    pref.putFloat("map0" + a, map[a][0]);
                    pref.putFloat("map1" + a, map[a][1]);
                    pref.putFloat("map2" + a, map[a][2]);
                    pref.putFloat("map3" + a, map[a][3]);
                }
            }
        }

        pref.flush();
    }

    /**
     * Restores settings from "pref" and the board from "state". The layout is rebuilt by
     * loadLevel, then the saved faces and layers are laid over it, and the actors are rebuilt with
     * their animations skipped. A missing "nr" leaves the constructor's board as it is.
     */
    public void stateLoadState() {
        ap.loadAndPlayMusic("audio/mahjong-w5.ogg");

        Preferences pref = Gdx.app.getPreferences("pref");
        bgInt = pref.getInteger("bgInt", 0);
        // Only values 0 to 7 are taken from storage; anything above falls back to 0.
        if(bgInt>7) bgInt=0;
        bgTilesX=-1;
        game_type = pref.getInteger("gametype", game_type);
        controls = pref.getInteger("controls", 0);
        this.reasignControls();

        // Returning here keeps the level the constructor dealt.
        Preferences pref2 = Gdx.app.getPreferences("state");
        version = pref2.getFloat("version", version);
        int customnr = pref2.getInteger("nr", -1);
        if (customnr == -1) return;
        this.gamenr = customnr;

        points = pref2.getInteger("points", 0);

        tiles.clear();

        hideCongratulations();
        finishReported = false;
        finished = false;
        nomoremoves = false;
        updatePoints(0, false);
        timer = getUTime();
        clearUndo();
        selected = -1;
        oldselected = -1;
        // The same reset as newGame, except that points come from storage instead of being set to
        // 0.
        globalscale = 0.365f;

        // The layout must load first, because countElements sets how many saved faces and layers
        // are read next.
        loadLevel(gamenr);

        for (int a = 0; a < countElements; a++) {
            tiles.add(pref2.getInteger("tiles" + a, 0));
        }

        // -100 marks a missing key, so rows without a saved value keep the layer loaded from the
        // level.
        for (int a = 0; a < countElements; a++) {
            float saved = pref2.getFloat("mapp" + a, -100);
            if (saved != -100) {
                map[a][2] = saved;
            }
        }

        // For random layouts the stored columns replace the freshly generated rows, which would
        // not match the saved faces.
        if(pref2.getBoolean("random")){

            for (int a = 0; a < countElements; a++) {
                float saved = pref2.getFloat("map0" + a, -100);
                if (saved != -100) {
                    map[a][0] = saved;
                }

                saved = pref2.getFloat("map1" + a, -100);
                if (saved != -100) {
                    map[a][1] = saved;
                }

                saved = pref2.getFloat("map2" + a, -100);
                if (saved != -100) {
                    map[a][2] = saved;
                }

                saved = pref2.getFloat("map3" + a, -100);
                if (saved != -100) {
                    map[a][3] = saved;
                }
            }

        }

        // After the actors are rebuilt, stage.act(10000) runs any pending actions far enough to
        // finish them before the board shows.
        gameRefresh();
        recalculate();
        stage.act(10000f);
        recalculateMovable(false);

        timestart = pref2.getLong("timestart", -1);
        timefinish = pref2.getLong("timefinish", -1);
        timeresume = pref2.getLong("timeresume", -1);

        // The timer is shifted like in partialResume, so the paused time does not count.
        if ((timeresume != -1) && (timefinish == -1)) timestart += (getUnixtime() - timeresume);

    }

    @Override
    public void back() {

        // A visible menu goes back to its main page; with the menu hidden, back undoes the last
        // pair.
        if (grSubInterface.color.a != 0) {
            clearInterface();
            showInterface(true);

        } else {
            this.doUndo();
        }
    }

    /**
     * Fades out the menu and pulses the options button. An Options submenu is reset to the main
     * page here when clearInterface is set. The game buttons follow the showButtons setting.
     */
    public void hideInterface() {
        grSubInterface.action(FadeTo.$(0, 10));
        buttoninterface.action(Sequence.$(FadeTo.$(1, 10),
                FadeTo.$(0.6f, 10),
                FadeTo.$(1, 10),
                FadeTo.$(0.6f, 10)));

        // showNewPage sets this flag for Options pages, so the next open starts on the main menu.
        if (clearInterface) {

            clearInterface();

        }

        setPoints();
        moves.color.a = 1;
        tilescount.color.a = 1;
        tilestitle.color.a = 1;

        // Back, hint and reshuffle are shown or hidden together; the options button stays, so the
        // menu can still be reached.
        this.buttonback.visible = this.showButtons;
        this.buttonhint.visible = this.showButtons;
        this.buttonreshufle.visible = this.showButtons;

    }


    /**
     * Fades in the menu, refreshes the page buttons and arrows, hides the moves and tile labels by
     * alpha, and shows the game buttons whatever the showButtons setting.
     */
    public void showInterface(boolean keepmove) {

        showNextPrev();
        setMoreGames();

        grSubInterface.action(FadeTo.$(1, 10));

        // These labels sit under the menu area, so they are made transparent while it is open.
        moves.color.a = 0;
        tilescount.color.a = 0;
        tilestitle.color.a = 0;

        this.buttonback.visible = true;
        this.buttonhint.visible = true;
        this.buttonreshufle.visible = true;

        buttoninterface.color.a = 1;

    }

    /**
     * Loads the tile sheet named by regrev, sets its click and remove sounds, and cuts the
     * regions. The old sheet is disposed first. With timeupdate false the existing tiles are
     * pointed at the new regions; the constructor passes true because no tiles exist yet.
     */
    public void reloadCardsTexture(boolean timeupdate) {
        if (tileset != null) {
            tileset.dispose();
        }

        this.clickSound = "click";
        this.hideSound = "hide";

        // A regrev value outside r0 to r6 loads no new sheet.
        if (regrev.equals("r0")) {
            this.tileset = loadTexture("gfx/set.png");
        } else if (regrev.equals("r1")) {
            this.clickSound = "swoosh";
            this.hideSound = "sword";
            this.tileset = loadTexture("gfx/setmedieval.png");
        } else if (regrev.equals("r2")) {
            this.tileset = loadTexture("gfx/setstone.png");
        } else if (regrev.equals("r3")) {
            this.clickSound = "wood";
            this.hideSound = "crack";
            this.tileset = loadTexture("gfx/setwood2.png");
        } else if (regrev.equals("r4")) {
            this.clickSound = "wood";
            this.hideSound = "crack";
            this.tileset = loadTexture("gfx/setwestern.png");
        } else if (regrev.equals("r5")) {
            this.clickSound = "wood";
            this.hideSound = "crack";
            this.tileset = loadTexture("gfx/setroyal.png");
        } else if (regrev.equals("r6")) {
            this.clickSound = "swoosh";
            this.hideSound = "sword";
            this.tileset = loadTexture("gfx/sethalloween.png");
        }

        // regions is replaced, so any earlier reference to the interface regions must come from
        // regionsinterface.
        regions = new HashMap<String, TextureAtlas.AtlasRegion>();
        addRegion(this.tileset, 4, 5, 134, 184, "tile", false, 0, 0, 0, 0, 0);
        addRegion(this.tileset, 142, 5, 134, 184, "tileselected", false, 0, 0, 0, 0, 0);
        addRegion(this.tileset, 579, 8, 138, 185, "shadow", false, 0, 0, 0, 0, 0);

        // Faces are cut in rows counted up from the bottom of the 1024-high sheet: 8 in the first
        // row (t0 to t7), 7 in the second (t8 to t14) and 9 in each of the next three (t15 to
        // t41), 42 in all. Cell a in row k starts at x = (int)(tw * a) and y = (int)(1024 - th *
        // k).
        int num = 0;
        for (int a = 0; a < 8; a++) {
            addRegion(this.tileset, (int) (tw * a), (int) (1024 - th), (int) (tw), (int) (th), "t" + num, false, 0, 0, 0, 0, 0);
            num++;
        }

        for (int a = 0; a < 7; a++) {
            addRegion(this.tileset, (int) (tw * a), (int) (1024 - th * 2), (int) (tw), (int) (th), "t" + num, false, 0, 0, 0, 0, 0);
            num++;
        }

        for (int a = 0; a < 9; a++) {
            addRegion(this.tileset, (int) (tw * a), (int) (1024 - th * 3), (int) (tw), (int) (th), "t" + num, false, 0, 0, 0, 0, 0);
            num++;
        }

        for (int a = 0; a < 9; a++) {
            addRegion(this.tileset, (int) (tw * a), (int) (1024 - th * 4), (int) (tw), (int) (th), "t" + num, false, 0, 0, 0, 0, 0);
            num++;
        }

        for (int a = 0; a < 9; a++) {
            addRegion(this.tileset, (int) (tw * a), (int) (1024 - th * 5), (int) (tw), (int) (th), "t" + num, false, 0, 0, 0, 0, 0);
            num++;
        }

        if (timeupdate == false) {
            for (int a = 0; a < countElements; a++) {
                MahjongTile alq = eltiles.get(a);
                alq.tile.region = regions.get("t" + tiles.get(a));
                alq.tileselected.region = regions.get("tileselected");
                alq.back.region = regions.get("tile");
                alq.shadow.region = regions.get("shadow");
            }
        }
    }

    /**
     * Writes the current tile-set name on button 1 and reloads the sheet, so a press in hitButton
     * both cycles the label and changes the tiles.
     */
    public void setCardsButton() {
        if (regrev.equals("r0")) {
            setButton(1, true, ap.gl("Tiles Classic"));
        } else if (regrev.equals("r1")) {
            setButton(1, true, ap.gl("Tiles Medieval"));
        } else if (regrev.equals("r2")) {
            setButton(1, true, ap.gl("Tiles Stone"));
        } else if (regrev.equals("r3")) {
            setButton(1, true, ap.gl("Tiles Wood"));
        } else if (regrev.equals("r4")) {
            setButton(1, true, ap.gl("Tiles Western"));
        } else if (regrev.equals("r5")) {
            setButton(1, true, ap.gl("Tiles Royal"));
        } else if (regrev.equals("r6")) {
            setButton(1, true, ap.gl("Tiles Halloween"));
        }

        reloadCardsTexture(false);
    }

    /**
     * Frees the loaded backgrounds so drawBackground loads the new one, saves bgInt, and names it
     * on button 0 as letters A to J for 0 to 9.
     */
    public void setBgButton() {
        disposeBackTextures();

        Preferences pref = Gdx.app.getPreferences("pref");
        pref.putInteger("bgInt", bgInt);

        if (this.bgInt == 0) {
            setButton(0, true, ap.gl("Background A"));
        } else if (this.bgInt == 1) {
            setButton(0, true, ap.gl("Background B"));
        } else if (this.bgInt == 2) {
            setButton(0, true, ap.gl("Background C"));
        } else if (this.bgInt == 3) {
            setButton(0, true, ap.gl("Background D"));
        } else if (this.bgInt == 4) {
            setButton(0, true, ap.gl("Background E"));
        } else if (this.bgInt == 5) {
            setButton(0, true, ap.gl("Background F"));
        } else if (this.bgInt == 6) {
            setButton(0, true, ap.gl("Background G"));
        } else if (this.bgInt == 7) {
            setButton(0, true, ap.gl("Background H"));

        } else if (this.bgInt == 8) {
            setButton(0, true, ap.gl("Background I"));
        } else if (this.bgInt == 9) {
            setButton(0, true, ap.gl("Background J"));
        }

        pref.flush();
    }

    /**
     * A manual toggle cancels any planned auto-open from showCongratulations; the menu state is
     * read from the group's alpha.
     */
    public void toggleInterface() {
        showMenuFrame=-1;
        if (grSubInterface.color.a != 0) {
            this.hideInterface();
        } else {
            showInterface(false);
        }

    }

    /**
     * Saves timeOn, shows or hides the time label, and writes the state on button 3.
     */
    public void setTimeButton() {
        if (timeOn) {
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("timeOn", timeOn);
            time.visible = true;
            setButton(3, true, ap.gl("Time: on"));
            pref.flush();
        } else {
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("timeOn", timeOn);
            time.visible = false;
            setButton(3, true, ap.gl("Time: off"));
            pref.flush();
        }
    }

    /**
     * On the main menu (maxpage 0) both arrows hide. In a submenu, next hides on the last page,
     * but prev stays visible on page 0, where render uses it to go back to the main menu.
     */
    public void showNextPrev() {
        if (this.maxpage == 0) {
            this.next.visible = false;
            this.prev.visible = false;
        } else {
            this.next.visible = true;
            this.prev.visible = true;

            if (this.page == this.maxpage) this.next.visible = false;
            if (this.page == 0) this.prev.visible = false;
            // This overrides the hide on the line before, so page 0 of a submenu still shows prev.
            if (this.page == 0 && this.maxpage != 0) this.prev.visible = true;
            showNewPage();
        }
    }

    /**
     * Fills the four buttons for the current page of the open submenu with labels naming each
     * setting's current state. hitButton matches these exact strings, so a label and its handler
     * must change together.
     */
    public void showNewPage() {
        // Options has pages 0 to 3. Each label shows the present value, and pressing it switches
        // to the other value.
        if (paging.equals("Options")) {
            clearInterface = true;

            if (this.page == 0) {
                setBgButton();
                setCardsButton();

                if (GameAppMahjong.isSoundOn) {
                    setButton(2, true, ap.gl("Sound: on"));
                } else {
                    setButton(2, true, ap.gl("Sound: off"));
                }

                if (GameAppMahjong.isMusicOn) {
                    setButton(3, true, ap.gl("Music: on"));
                } else {
                    setButton(3, true, ap.gl("Music: off"));
                }

            } else if (this.page == 1) {

                if (game_type == 0) {
                    setButton(0, true, ap.gl("Diff: Normal"));
                } else if (game_type == 1) {
                    setButton(0, true, ap.gl("Diff: Hard"));
                }

                if (shuffle_type == 0) {
                    setButton(1, true, ap.gl("Shuffle: easy"));
                } else if (shuffle_type == 1) {
                    setButton(1, true, ap.gl("Shuffle: hard"));
                }

                if (score_anim == 0) {
                    setButton(2, true, ap.gl("Score anim: on"));
                } else if (score_anim == 1) {
                    setButton(2, true, ap.gl("Score anim: off"));
                }

                if (showMoves) {
                    setButton(3, true, ap.gl("Moves: on"));
                } else {
                    setButton(3, true, ap.gl("Moves: off"));
                }

            } else if (this.page == 2) {

                if (showTiles) {
                    setButton(0, true, ap.gl("Tiles #: on"));
                } else {
                    setButton(0, true, ap.gl("Tiles #: off"));
                }

                if (showPoints) setButton(1, true, ap.gl("Score: on"));
                else setButton(1, true, ap.gl("Score: off"));

                if (showTimer) setButton(2, true, ap.gl("Timer: on"));
                else setButton(2, true, ap.gl("Timer: off"));

                if (oneFingerScroll) setButton(3, true, ap.gl("1 finger scroll"));
                else setButton(3, true, ap.gl("2 fingers scroll"));


            } else if (this.page == 3) {

                if (showButtons) setButton(0, true, ap.gl("Buttons: on"));
                else setButton(0, true, ap.gl("Buttons: off"));

                if (controls == 0) {
                    setButton(1, true, ap.gl("Controls: Left"));

                } else {
                    setButton(1, true, ap.gl("Controls: Right"));
                }

                if (shadowsVisible) setButton(2, true, gl("Shadows: on"));
                else setButton(2, true, gl("Shadows: off"));

                if (tabletInterface) setButton(3, true, gl("Tablet view: on"));
                else setButton(3, true, gl("Tablet view: off"));
            }

        } else if (paging.equals("New Game")) {
            // New Game page p shows gameslist entries 4p to 4p + 3; for example, page 2 shows
            // entries 8 to 11.
            if (this.page == 0) {
                setButton(0, true, this.gameslist[0]);
                setButton(1, true, this.gameslist[1]);
                setButton(2, true, this.gameslist[2]);
                setButton(3, true, this.gameslist[3]);
            } else if (this.page == 1) {
                setButton(0, true, this.gameslist[4]);
                setButton(1, true, this.gameslist[5]);
                setButton(2, true, this.gameslist[6]);
                setButton(3, true, this.gameslist[7]);
            } else if (this.page == 2) {
                setButton(0, true, this.gameslist[8]);
                setButton(1, true, this.gameslist[9]);
                setButton(2, true, this.gameslist[10]);
                setButton(3, true, this.gameslist[11]);
            } else if (this.page == 3) {
                setButton(0, true, this.gameslist[12]);
                setButton(1, true, this.gameslist[13]);
                setButton(2, true, this.gameslist[14]);
                setButton(3, true, this.gameslist[15]);
            } else if (this.page == 4) {
                setButton(0, true, this.gameslist[16]);
                setButton(1, true, this.gameslist[17]);
                setButton(2, true, this.gameslist[18]);
                setButton(3, true, this.gameslist[19]);
            } else if (this.page == 5) {
                setButton(0, true, this.gameslist[20]);
                setButton(1, true, this.gameslist[21]);
                setButton(2, true, this.gameslist[22]);
                setButton(3, true, this.gameslist[23]);
            } else if (this.page == 6) {
                setButton(0, true, this.gameslist[24]);
                setButton(1, true, this.gameslist[25]);
                setButton(2, true, this.gameslist[26]);
                setButton(3, true, this.gameslist[27]);
            } else if (this.page == 7) {
                setButton(0, true, this.gameslist[28]);
                setButton(1, true, this.gameslist[29]);
                setButton(2, true, this.gameslist[30]);
                setButton(3, true, this.gameslist[31]);
            } else if (this.page == 8) {
                // Without premium, page 8 is the last. Slot 41's label is replaced, so the second
                // button starts list index 41, which maps through gameslevels.get(19) to
                // levels/51.svg. Button 3 is dimmed, and button 2 sends the player to the premium
                // listing.
                if (GameAppMahjong.premium) {
                    setButton(0, true, this.gameslist[32]);
                    setButton(1, true, this.gameslist[33]);
                    setButton(2, true, this.gameslist[34]);
                    setButton(3, true, this.gameslist[35]);
                } else {
                    gameslist[41] = "34. Random Simple";
                    setButton(0, true, this.gameslist[32]);
                    setButton(1, true, this.gameslist[41]);
                    setButton(3, false, "");

                    if (GameAppMahjong.isSystem(MaSystem.Amazon)) {
                        setButton(2, true, gl("More in premium"));
                    } else {
                        setButton(2, true, gl("More in premium"));
                    }
                }
            } else if (this.page == 9) {
                setButton(0, true, this.gameslist[36]);
                setButton(1, true, this.gameslist[37]);
                setButton(2, true, this.gameslist[38]);
                setButton(3, true, this.gameslist[39]);
            } else if (this.page == 10) {
                setButton(0, true, this.gameslist[40]);
                setButton(1, true, this.gameslist[41]);
                setButton(2, true, this.gameslist[42]);
                setButton(3, false, this.gameslist[43]);
            }
        }
    }

    /**
     * Moves the back, reshuffle and hint buttons to the right edge for controls 1 and to the left
     * edge otherwise; the options button is not moved.
     */
    public void reasignControls() {
        if (controls == 1) {
            buttonback.x = realwi - App.px - buttonback.width - 5;
            buttonreshufle.x = realwi - App.px - buttonreshufle.width - 5;
            buttonhint.x = realwi - App.px - buttonhint.width - 5;
        } else {
            buttonback.x = App.px + 5;
            buttonreshufle.x = App.px + 5;
            buttonhint.x = App.px + 5;
        }
    }

    @Override
    public String gl(String a) {
        return ap.gl(a);
    }

    /**
     * Plays the "crack" sound for every menu and control tap, whatever the tile set.
     */
    public void playClick(){
        ap.playSoundLocal("crack");
    }

    /**
     * Each option press switches to the next state. Tile sets cycle r0 to r6 and back, and
     * backgrounds cycle A to J and back to A. A label that matches nothing here is looked up in
     * gameslist, unless it is empty, and its index becomes the level to start.
     */
    public void hitButton(int a) {
        // The click plays before the action, so it is heard even when the action leaves the app.
        playClick();

        // The action is chosen from the label the button shows right now, so pressing the same
        // button twice can do two different things.
        String bb = buttontype[a];

        // Labels are compared after passing through gl, the same way setButton received them.
        if (bb.equals(ap.gl("Continue"))) {
            hideInterface();
        } else if (bb.equals(ap.gl("Fantasy"))) {

            ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=com.example.fantasymahjong");

            // After opening a link, a touch-up and an act step are faked on the button, and
            // unTouch is called, to clear its pressed state.
            button[a].act(1);
            button[a].touchUp(0, 0, 0);
            button[a].act(1);
            unTouch();

        } else if (bb.equals(ap.gl("Get Premium"))) {

            if (GameAppMahjong.isSystem(MaSystem.Amazon)) {
                ((GameApp) app).openUrl("amzn://apps/android?p=com.example.mahjongpremium");
            } else {
                ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=com.example.mahjongpremium");
            }

            button[a].act(1);
            button[a].touchUp(0, 0, 0);
            button[a].act(1);
            unTouch();
        } else if (bb.equals(gl("More Games"))) {

            ap.openUrl(GameAppMahjong.getMarketUrlSelf());

            button[a].act(1);
            button[a].touchUp(0, 0, 0);
            button[a].act(1);
            stage.touchUp(0, 0, 1, 0);
            // Only Amazon builds have a premium button.
            if (buttonpremium != null) {
                buttonpremium.touchUp(0, 0, 0);
                buttonpremium.act(1);
                stage.touchUp(0, 0, 1, 0);
                buttonpremium.touchUp(0, 0, 1);
                buttonpremium.act(1);
            }
            stage.touchUp(0, 0, 1, 1);

            unTouch();

        } else if (bb.equals(gl("More in premium"))) {

            if (GameAppMahjong.isSystem(MaSystem.Amazon)) {
                ap.openUrl("amzn://apps/android?p=com.example.mahjongpremium");
            } else {
                ap.openUrl("https://play.google.com/store/apps/details?id=com.example.mahjongpremium");
            }

            button[a].act(1);
            button[a].touchUp(0, 0, 0);
            button[a].act(1);
            stage.touchUp(0, 0, 1, 0);
            // Only Amazon builds have a premium button.
            if (buttonpremium != null) {
                buttonpremium.touchUp(0, 0, 0);
                buttonpremium.act(1);
                stage.touchUp(0, 0, 1, 0);
                buttonpremium.touchUp(0, 0, 1);
                buttonpremium.act(1);
            }
            stage.touchUp(0, 0, 1, 1);
            unTouch();

        } else if (bb.equals(gl("Tablet view: on"))) {

            // Each settings toggle saves its new value at once and redraws the page, so the label
            // flips to the opposite state.
            this.tabletInterface = false;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("tabletInterface", this.tabletInterface);
            pre.flush();
            showNewPage();

        } else if (bb.equals(gl("Tablet view: off"))) {

            this.tabletInterface = true;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("tabletInterface", this.tabletInterface);
            pre.flush();
            showNewPage();

        } else if (bb.equals(gl("Shadows: on"))) {

            this.shadowsVisible = false;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("shadowsVisible", this.shadowsVisible);
            pre.flush();
            showNewPage();

        } else if (bb.equals(gl("Shadows: off"))) {

            this.shadowsVisible = true;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("shadowsVisible", this.shadowsVisible);
            pre.flush();
            showNewPage();

        } else if (bb.equals(gl("Buttons: on"))) {

            this.showButtons = false;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("showButtons", this.showButtons);
            pre.flush();
            showNewPage();

        } else if (bb.equals(gl("Buttons: off"))) {

            this.showButtons = true;
            Preferences pre = Gdx.app.getPreferences("pref");
            pre.putBoolean("showButtons", this.showButtons);
            pre.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("New Game"))) {

            // Opens the level list; non-premium stops at page 8, premium goes to page 10.
            this.page = 0;
            this.maxpage = 8;
            this.paging = "New Game";

            if (GameAppMahjong.premium) {
                maxpage = 10;
            }

        } else if (bb.equals(ap.gl("Options"))) {
            this.page = 0;
            this.maxpage = 3;
            this.paging = "Options";

        } else if (bb.equals(ap.gl("Shuffle: easy"))) {

            shuffle_type = 1;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("shuffle_type", shuffle_type);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Shuffle: hard"))) {

            shuffle_type = 0;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("shuffle_type", shuffle_type);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Score anim: on"))) {

            score_anim = 1;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("score_anim", score_anim);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Score anim: off"))) {

            score_anim = 0;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("score_anim", score_anim);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Diff: Normal"))) {

            // The label names the current difficulty, so pressing "Diff: Normal" switches to hard.
            // isHit reads game_type directly, so the new matching rule applies to the current
            // board, while the dealing rule takes effect at the next deal.
            game_type = 1;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("gametype", game_type);
            pref.flush();
            showNewPage();
            ap.order(":" + ap.gl("On hard difficulty flowers and seasons have to be the same to be removed."));

        } else if (bb.equals(ap.gl("Diff: Hard"))) {

            game_type = 0;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("gametype", game_type);
            pref.flush();
            showNewPage();
            ap.order(":" + ap.gl("On normal difficulty you can remove flowers and seasons even if they don't match themselves."));

        } else if (bb.equals(ap.gl("Controls: Left"))) {

            // The button side also changes the board's 45-unit left shift in recalculate, so both
            // are applied again here.
            controls = 1;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("controls", controls);
            pref.flush();
            showNewPage();
            reasignControls();
            recalculate();

        } else if (bb.equals(ap.gl("Controls: Right"))) {

            controls = 0;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putInteger("controls", controls);
            pref.flush();
            showNewPage();
            reasignControls();
            recalculate();

        } else if (bb.equals(ap.gl("Tiles #: off"))) {

            showTiles = true;
            tilescount.visible = true;
            this.tilestitle.visible = true;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showTiles", showTiles);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Tiles #: on"))) {

            showTiles = false;
            tilescount.visible = false;
            this.tilestitle.visible = false;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showTiles", showTiles);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Score: off"))) {

            showPoints = true;
            score.visible = true;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showPoints2", showPoints);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Score: on"))) {

            showPoints = false;
            score.visible = false;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showPoints2", false);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Timer: off"))) {

            showTimer = true;
            time.visible = true;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showTimer", showTimer);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Timer: on"))) {

            showTimer = false;
            time.visible = false;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showTimer", showTimer);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Moves: off"))) {

            showMoves = true;
            moves.visible = true;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showMoves", showMoves);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Moves: on"))) {

            showMoves = false;
            moves.visible = false;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("showMoves", showMoves);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("1 finger scroll"))) {

            oneFingerScroll = false;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("oneFingerScroll", oneFingerScroll);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("2 fingers scroll"))) {

            oneFingerScroll = true;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("oneFingerScroll", oneFingerScroll);
            pref.flush();
            showNewPage();

        } else if (bb.equals(ap.gl("Exit"))) {

            ((GameApp) app).order("isend");
            Gdx.app.exit();

        } else if (bb.equals(ap.gl("Time: on"))) {

            timeOn = false;
            setTimeButton();

        } else if (bb.equals(ap.gl("Time: off"))) {

            timeOn = true;
            setTimeButton();

        } else if (bb.equals(ap.gl("Background A"))) {

            // Each background press moves to the next one, with J wrapping to A; bgTilesX is reset
            // so tiled backgrounds are measured again.
            bgInt = 1;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background B"))) {

            bgInt = 2;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background C"))) {

            bgInt = 3;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background D"))) {

            bgInt = 4;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background E"))) {

            bgInt = 5;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background F"))) {

            bgInt = 6;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background G"))) {

            bgInt = 7;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background H"))) {

            bgInt = 8;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background I"))) {

            bgInt = 9;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Background J"))) {

            bgInt = 0;
            bgTilesX=-1;
            textureBack=true;

            setBgButton();

        } else if (bb.equals(ap.gl("Tiles Classic"))) {

            // Each tile-set press moves to the next regrev, from r0 to r6 and back to r0, saves
            // it, and reloads the sheet through setCardsButton.
            regrev = "r1";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Medieval"))) {

            regrev = "r2";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Stone"))) {

            regrev = "r3";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Wood"))) {

            regrev = "r4";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Western"))) {

            regrev = "r5";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Royal"))) {

            regrev = "r6";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Halloween"))) {

            regrev = "r0";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Tiles Fantasy"))) {

            regrev = "r0";
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putString("regrev", regrev);
            pref.flush();
            setCardsButton();

        } else if (bb.equals(ap.gl("Sound: off"))) {

            GameAppMahjong.isSoundOn = true;
            soundOn = true;
            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("soundOn", true);
            pref.flush();

            if (GameAppMahjong.isSoundOn) {
                setButton(2, true, ap.gl("Sound: on"));
            } else {
                setButton(2, true, ap.gl("Sound: off"));
            }

        } else if (bb.equals(ap.gl("Sound: on"))) {

            GameAppMahjong.isSoundOn = false;
            soundOn = false;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("soundOn", false);
            pref.flush();

            if (GameAppMahjong.isSoundOn) {
                setButton(2, true, ap.gl("Sound: on"));
            } else {
                setButton(2, true, ap.gl("Sound: off"));
            }

        } else if (bb.equals(ap.gl("Music: off"))) {

            GameAppMahjong.isMusicOn = true;
            musicOn = true;

            ap.loadAndPlayMusic("audio/mahjong-w5.ogg");

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("musicOn", true);
            pref.flush();

            if (GameAppMahjong.isMusicOn) {
                setButton(3, true, ap.gl("Music: on"));
            } else {
                setButton(33, true, ap.gl("Music: off"));
            }

        } else if (bb.equals(ap.gl("Music: on"))) {

            GameAppMahjong.isMusicOn = false;
            ap.musicStop();
            musicOn = false;

            Preferences pref = Gdx.app.getPreferences("pref");
            pref.putBoolean("musicOn", false);
            pref.flush();

            if (GameAppMahjong.isMusicOn) {
                setButton(3, true, ap.gl("Music: on"));
            } else {
                setButton(3, true, ap.gl("Music: off"));
            }

        } else if (bb.equals(ap.easy)) {

            // Labels matching ap.easy, ap.medium, ap.hard or "Restart" rebuild the stage and close
            // the menu.
            refresh();
            hideInterface();
            finishReported = false;

        } else if (bb.equals(ap.medium)) {

            refresh();
            hideInterface();
            finishReported = false;

        } else if (bb.equals(ap.hard)) {

            refresh();
            hideInterface();
            finishReported = false;

        } else if (bb.equals(ap.gl("Restart"))) {

            refresh();
            hideInterface();
            finishReported = false;
        } else {
            // A label that matched nothing else is looked up in gameslist, and its index c is the
            // level to start.
            int c = 0;
            for (String s : this.gameslist) {
                if (bb.length() > 0 && bb.equals(s)) {
                    // The loading overlay is drawn right away, and the heavy newGame is left to
                    // the next render through recycleFrame and newLevel.
                    showLoad();
                    stage.draw();
                    recycleFrame = true;
                    newLevel = c;

                    break;
                }
                c++;
            }
        }

        // Every press ends by refreshing the arrows and the page, so the labels follow any change
        // made above.
        showNextPrev();
    }

    /**
     * Sets a menu button's label and brightness, with full opacity when vis is true and 0.5
     * otherwise, and stores the label for hitButton to match.
     */
    public void setButton(int nr, boolean vis, String text) {

        if (vis) {
            button[nr].action(FadeTo.$(1, 10));
            this.text[nr].action(FadeTo.$(1, 10));
        } else {
            button[nr].action(FadeTo.$(0.5f, 10));
            this.text[nr].action(FadeTo.$(0.5f, 10));
        }
        this.text[nr].setText(text);
        this.buttontype[nr] = text;

        // Long labels shrink: above 15 characters to 0.7, 14 to 15 to 0.8, 12 to 13 to 0.9. For
        // example, "Tiles Halloween" has 15 characters and gets 0.8.
        float max = 15;
        if (text.length() > max) {
            this.text[nr].scaleX = 0.7f;
            this.text[nr].scaleY = 0.7f;
        } else if (text.length() > max - 2) {
            this.text[nr].scaleX = 0.8f;
            this.text[nr].scaleY = 0.8f;
        } else if (text.length() > max - 4) {
            this.text[nr].scaleX = 0.9f;
            this.text[nr].scaleY = 0.9f;
        } else {
            this.text[nr].scaleX = 1f;
            this.text[nr].scaleY = 1f;
        }

    }

    /**
     * Turns a map row into the x of its back in board units. Grid x is mirrored, so higher x goes
     * left, and each layer moves 15 further left. For x 4 on layer 1: 1280 - (248 + 15) + 350 =
     * 1367. It uses the original-layer column, so removed tiles keep their place.
     */
    public float tileX(float a[]) {
        return 1280 - (a[0] * mapscalex + a[3] * jumpx) + 350;
    }

    /**
     * Grid y times 86 plus 15 per layer, from the original-layer column.
     */
    public float tileY(float a[]) {
        return (a[1] * mapscaley + a[3] * jumpy);
    }

    /**
     * The face is placed at the same x as the back.
     */
    public float tileTopX(float a[]) {
        return 1280 - (a[0] * mapscalex + a[3] * jumpx) + 350;
    }

    /**
     * The face sits 17 units above the back's y.
     */
    public float tileTopY(float a[]) {
        return a[1] * mapscaley + a[3] * jumpy + 17;
    }

    /**
     * The shadow sits 19 units right of the back and 22 units below it.
     */
    public float tileShadowX(float a[]) {
        return 1280 - (a[0] * mapscalex + a[3] * jumpx - 19) + 350;
    }

    /**
     * Layer offsets apply to the shadow as well, so it follows its tile up the stack.
     */
    public float tileShadowY(float a[]) {
        return a[1] * mapscaley + a[3] * jumpy - 22;
    }

    /**
     * Rebuilds all tile actors in grGame from map and tiles. Each row gets a back, a highlight
     * overlay, a face and a shadow, grouped in a MahjongTile stored under its index. Actors are
     * added lower layers first, so upper tiles draw on top.
     */
    public void gameRefresh() {
        int id;

        if (map == null) return;

        // eltiles is cleared too, so stale MahjongTile entries from an earlier layout cannot
        // remain.
        grGame.clear();
        grGame.transform = true;

        eltiles.clear();

        // Only layers 0 to 9 are drawn. Within a layer rows go from last to first, matching the
        // reverse scans.
        for (int b = 0; b < 10; b++) {
            for (int a = 0; a < countElements; a++) {
                id = (countElements - a - 1);

                float z[] = this.map[countElements - a - 1];
                // Removed rows have live layer -2, so the original-layer test still gives them
                // actors, kept hidden below; undo needs these actors to bring tiles back.
                if (z[2] == b || z[3] == b) {
                    SolElement bg = addSolElement(grGame, regions.get("tile"), tileX(z), tileY(z), true);
                    SolElement tileselected = addSolElement(grGame, regions.get("tileselected"), tileX(z), tileY(z), true);
                    SolElement tile = addSolElement(grGame, regions.get("t" + tiles.get(id)), tileTopX(z), tileTopY(z), false);
                    SolElement shadow = addSolElement(grGame, regions.get("shadow"), tileShadowX(z), tileShadowY(z), false);

                    MahjongTile ab = new MahjongTile();
                    ab.back = bg;
                    ab.tile = tile;
                    ab.tileselected = tileselected;
                    ab.shadow = shadow;

                    // Shadows draw at 40% opacity when shown.
                    shadow.color.a = 0.4f;

                    if(this.shadowsVisible)
                    ab.shadow.visible = true;
                    else
                    ab.shadow.visible = false;

                    tileselected.visible = false;

                    bg.id = id;
                    tileselected.id = id;
                    tile.id = id;
                    eltiles.put(id, ab);

                    bg.visible = true;

                    // Tiles already removed are built hidden, so a restored board shows only the
                    // tiles still in play.
                    if (z[2] == -2) {

                        bg.visible = false;
                        tileselected.visible = false;
                        tile.visible = false;
                        shadow.visible = false;
                    }
                }
            }
        }

        // Scale is set from the origin at the corner; recalculate then moves and scales the group
        // to fit.
        grGame.originX = 0;
        grGame.originY = 0;
        grGame.scaleX = globalscale;
        grGame.scaleY = globalscale;

    }

    /**
     * Rebuilds the whole stage: the board, then the menu on top, opened on the main page.
     * stage.act(10000) finishes every pending animation so the new stage appears at once.
     */
    public void refresh() {
        stage.clear();

        grGame = new Group();
        gameRefresh();
        stage.addActor(grGame);

        drawInterface();
        showInterface(false);
        recalculate();

        this.maxpage = 0;
        this.page = 0;
        showNextPrev();

        // Run last, so the positions and fades queued above are already applied on the first
        // frame.
        stage.act(10000);
    }

    @Override
    public void render() {
        // Work put off by the previous frame runs first, after that frame has drawn the loading
        // overlay.
        if (recycleFrame) {
            if (newLevel != -1) {
                newGame(newLevel);
                newLevel = -1;
            } else {
                doRecycle(true);
            }
            recycleFrame = false;
        }

        setClearColour(0, 0, 0, 1);
        renderClear();

        // The background is drawn with the separate SpriteBatch before the stage, so it sits
        // behind the board.
        sb.begin();
        drawBackground();
        closetouch = false;
        sb.end();

        stage.draw();

        // The menu key toggles only on the first frame it is held, and menu tracks whether it is
        // still held.
        if (Gdx.input.isKeyPressed(Keys.MENU)) {
            if (!menu) {
                toggleInterface();
            }
            menu = true;
        } else if (menu) {
            menu = false;
        }

        // Back fires on release: holding it only sets backpressed, and the first frame without it
        // calls back. finishIn -1 is required for a press to count.
        if (Gdx.input.isKeyPressed(Keys.BACK) && finishIn == -1) {
            backpressed = true;
        } else {
            if (backpressed) {
                back();
            }
            backpressed = false;
        }

        // With no touch, all finger trackers return to -100, so the next gesture starts fresh.
        if (!Gdx.input.isTouched()) {
            olddist = 0;
            finger1.set(-100, -100);
            finger2.set(-100, -100);
            distSingle = 0;
            singleFinger1.set(-100, -100);
            singleFinger2.set(-100, -100);
            movedist = false;
        }

        if (!Gdx.input.isTouched(1)) {
            finger2.set(-100, -100);
        }

        if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
            // two fingers: pinch to zoom and optionally scroll
            if (finger2.x == -100) {
                // A second finger just landed, so the one-finger state is dropped and zooming
                // starts from a new baseline.
                olddist = 0;
                finger1.set(-100, -100);
                finger2.set(-100, -100);
                distSingle = 0;
                singleFinger1.set(-100, -100);
                singleFinger2.set(-100, -100);
                movedist = false;
            }

            // The first two-finger frame only records the distance between the fingers; later
            // frames zoom by the change. Spreading from 300 to 400 pixels adds 0.1 to manualZoom.
            finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));

            if (olddist == 0 && finger2.x != -100) {
                olddist = finger2.dst(finger1);
            } else if (olddist != 0) {
                float dist = finger2.dst(finger1);
                this.manualZoom += (dist - olddist) / 1000;

                // Two-finger scrolling only applies when one-finger scrolling is off; the screen's
                // y axis points down, so y is subtracted.
                if (!oneFingerScroll) {
                    moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                    moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                }

                showtipTwoFingers();
                recalculate(true);
                olddist = dist;
            }

            finger2.set(Gdx.input.getX(1), Gdx.input.getY(1));
            singleFinger1.set(finger1.x, finger1.y);

        } else if (Gdx.input.justTouched() && finishIn == -1) {

            // The taps below use the stage's last touched actor, so a tap on a menu button never
            // selects a tile beneath it.
            Actor hit = stage.getLastTouchedChild();

            // Reshuffle only draws the loading overlay here; the actual doRecycle runs in the next
            // frame through recycleFrame.
            if (!finished) {
                if (hit == buttonreshufle) {
                    ap.playSoundLocal(hideSound);
                    showLoad();
                    stage.draw();
                    recycleFrame = true;
                }

                if (hit == buttonhint) {
                    playClick();
                    doHint();
                }
            }

            // Any SolElement hit is a board tile, and its id is the map index shared by all four
            // of the tile's actors.
            if (hit != null && hit.getClass() == SolElement.class && !finished) {
                SolElement el = (SolElement) hit;
                MahjongTile al = eltiles.get(el.id);
                SolElement tileselected = al.tileselected;

                // The new tap becomes selected and the earlier one oldselected; tapping the same
                // tile twice changes nothing.
                oldselected = selected;
                selected = tileselected.id;

                // A tap on a tile that is not free clears selected, and the block below then
                // removes the old tile's highlight.
                if (selected != -1 && selected != oldselected) {
                    if (!movable[selected]) {
                        selected = -1;
                    } else if (isHit()) {
                        // The undo entry must be taken before the layers become -2, since it saves
                        // them.
                        addUndo();
                        stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

                        // Marking both rows removed before recalculate frees the tiles they
                        // covered.
                        map[selected][2] = -2;
                        map[oldselected][2] = -2;

                        ap.playSoundLocal(hideSound);
                        ap.playSoundLocal(clickSound);

                        animateRemoving(eltiles.get(selected));
                        animateRemoving(eltiles.get(oldselected));

                        recalculate();

                        // pairs removed within 100 frames of each other build a combo
                        if ((int) (frame - lastframe) > 100) {
                            bonusmemory = 0;
                        } else {
                            bonusmemory++;
                        }
                        lastframe = frame;

                        // Pairs removed within 100 frames of each other build a streak. The first
                        // two pairs in a streak score 20 each; after that the score is 20 times
                        // the streak, so the third quick pair gives 40 with "COMBO x2".
                        if (bonusmemory < 2) {
                            updatePoints(20, true);
                        } else {
                            updatePoints(bonusmemory * 20, true, "COMBO x" + bonusmemory);
                        }

                        // With true, a cleared board starts the win sequence; selection is then
                        // cleared so no highlight is left on a removed tile.
                        checkIfFinished(true);
                        selected = -1;
                        oldselected = -1;
                    }
                }

                // The old highlight goes off whenever the selection moved away from it, whether to
                // a new tile, to none, or through a removal.
                if (selected != oldselected && oldselected != -1) {
                    eltiles.get(oldselected).tileselected.clearActions();
                    eltiles.get(oldselected).tileselected.action(FadeTo.$(0, 10));
                    eltiles.get(oldselected).back.clearActions();
                    eltiles.get(oldselected).back.action(Sequence.$(
                            MaGdxActionColorTo.$(1, 1, 1, 1, 5)));
                }

                // A newly selected tile pulses its overlay 20 times and tints its back red until
                // it is deselected.
                if (selected != oldselected && selected == tileselected.id) {
                    ap.playSoundLocal(clickSound);
                    tileselected.clearActions();
                    tileselected.action(Sequence.$(
                            FadeTo.$(0, 0),
                            MaGdxActionVisible.$(true, 1),
                            Repeat.$(Sequence.$(
                                    FadeTo.$(1, 10),
                                    FadeTo.$(0.6f, 20)), 20),
                            FadeTo.$(1, 20)));
                    al.back.clearActions();
                    al.back.action(Sequence.$(
                            MaGdxActionColorTo.$(1, 0, 0, 1, 5)));
                }
            }

            // Menu buttons answer only while the menu group is visible and not fully faded out.
            if (grSubInterface.visible && grSubInterface.color.a > 0) {
                if (hit != null) {
                    if (hit == button[0]) {
                        hitButton(0);
                        touched = true;
                    } else if (hit == button[1]) {
                        hitButton(1);
                        touched = true;
                    } else if (hit == button[2]) {
                        hitButton(2);
                        touched = true;
                    } else if (hit == button[3]) {
                        hitButton(3);
                        touched = true;
                    } else if (hit == buttonpremium) {
                        playClick();

                        // The link depends on which art the premium button shows at tap time and
                        // on the store build reported by isSystem.
                        if (GameAppMahjong.isSystem(MaSystem.Amazon)) {
                            if (buttonpremium.region.equals(regionsinterface.get("getbubbles"))) {
                                ((GameApp) app).openUrl("amzn://apps/android?p=com.example.spacebubbles");
                            } else {
                                ((GameApp) app).openUrl("amzn://apps/android?p=com.example.mahjongpremium");
                            }
                        } else if (buttonpremium.region.equals(regionsinterface.get("getbubbles"))) {
                            ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=com.example.spacebubbles");
                        } else {
                            ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=com.example.mahjongpremium");
                        }

                        // Fake touch-ups and act steps on the button and the stage clear their
                        // pressed state after leaving for the store.
                        buttonpremium.touchUp(0, 0, 0);
                        buttonpremium.act(1);
                        stage.touchUp(0, 0, 1, 0);
                        buttonpremium.touchUp(0, 0, 1);
                        buttonpremium.act(1);
                        stage.touchUp(0, 0, 1, 1);
                        stage.touchUp(0, 0, 0, 1);
                        unTouch();
                    }
                }
                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
            }

            // The review label only answers while it is shown, which showCongratulations arranges.
            if (hit == pleaseReview && pleaseReview.visible) {
                playClick();
                ((GameApp) app).openUrl(marketUrlSelf);
                touched = true;
                unTouch();
            }

            if (hit == buttonback) {
                playClick();
                back();
                touched = true;
            } else if (hit == buttoninterface) {
                playClick();
                toggleInterface();
                touched = true;
            } else if (hit == buttonclose) {
                playClick();
                ((GameApp) app).order("isend");
                Gdx.app.exit();
            } else if (hit == prev) {
                playClick();
                // prev on page 0 of a submenu goes back to the main menu; otherwise it moves a
                // page back, not going below 0.
                if (page == 0) {
                    clearInterface();
                }
                lastpage = page;
                page = page - 1;
                if (page < 0) page = 0;
                showNextPrev();
                touched = true;
            } else if (hit == next) {
                playClick();
                lastpage = page;
                page = page + 1;
                if (page > maxpage) page = maxpage;
                showNextPrev();
                touched = true;
            } else if (hit == buttonzoomout) {
                // Zoom out steps by 0.1 while manualZoom is positive and by 0.05 down to about
                // -0.2; past that it jumps back to 0.
                playClick();
                if (manualZoom > 0) {
                    manualZoom -= 0.1f;
                } else if (manualZoom > -0.2f) {
                    manualZoom -= 0.05f;
                } else {
                    manualZoom = 0;
                }
                recalculate(false);
                touched = true;
            } else if (hit == buttonzoomin) {
                // Zoom in steps by 0.1 up to 1, and recalculate clamps it again.
                playClick();
                if (manualZoom < 1.0) {
                    manualZoom = (float) (manualZoom + 0.1);
                } else {
                    manualZoom = 1;
                }
                recalculate(false);
                touched = true;
            }

            // The touch point is stored as the baseline for one-finger scrolling on later frames,
            // with no drag yet.
            singleFinger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
            movedist = false;

        } else if (Gdx.input.isTouched(0) && oneFingerScroll) {
            // one finger: scroll the board once it is zoomed or moved
            if (singleFinger1.x != -100) {
                // The drag starts once the finger moves more than 15 pixels on either axis between
                // one frame and the next, so slow taps still select tiles.
                finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));

                if (!movedist && (finger1.x - singleFinger1.x > 15 || singleFinger1.y - finger1.y > 15
                        || finger1.x - singleFinger1.x < -15 || singleFinger1.y - finger1.y < -15)) {
                    movedist = true;
                }

                // Scrolling only happens on a board already zoomed or moved; at the fitted view
                // the board stays put.
                if (movedist && (this.manualZoom != 0.0 || moveManualX != 0 || moveManualY != 0)) {
                    moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                    moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                    recalculate(true);
                }
            }
            // The baseline follows the finger every frame, so each frame adds only the latest
            // movement.
            singleFinger1.set(finger1.x, finger1.y);
        }
    }

    /**
     * Creates a SolElement for region at (x, y), scales its size by scaleTextures when that is not
     * 1, and adds it to the stage.
     */
    public SolElement addSolElement(Stage stage, TextureAtlas.AtlasRegion region, float x, float y, boolean touchable) {
        SolElement element = new SolElement(region);
        element.x = x;
        element.y = y;
        element.touchable = touchable;
        if (scaleTextures != 1) {
            element.width *= scaleTextures;
            element.height *= scaleTextures;
        }
        stage.addActor(element);
        return element;
    }

    /**
     * The same as the Stage version, but adds the element to a group; gameRefresh uses this to
     * fill grGame.
     */
    public SolElement addSolElement(Group group, TextureAtlas.AtlasRegion region, float x, float y, boolean touchable) {
        SolElement element = new SolElement(region);
        element.x = x;
        element.y = y;
        element.touchable = touchable;
        if (scaleTextures != 1) {
            element.width *= scaleTextures;
            element.height *= scaleTextures;
        }
        group.addActor(element);
        return element;
    }

    /**
     * Current time in whole Unix seconds, as an int.
     */
    public int getUTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Seconds since timer; once finished, the value stays at the last time recorded before the
     * finish.
     */
    public int getTime() {
        int now = time2 = getUTime();
        if (finished) {
            time2 = lasttime;
        } else {
            lasttime = now;
        }
        return time2 - timer;
    }

    /**
     * Formats seconds as m:ss, for example 7 as "0:07", 65 as "1:05" and 75 as "1:15".
     */
    public String getStrTime(int sec) {
        if (sec < 10) return "0:0" + sec;
        if (sec < 60) return "0:" + sec;
        int s = sec % 60;
        int m = sec / 60;
        if (s < 10) return m + ":0" + s;
        return m + ":" + s;
    }

    /**
     * Starts list level levelNr. It resets the view, score, timer, undo and selection, loads the
     * layout, deals and builds the tiles, then reshuffles once without a charge.
     */
    public void newGame(int levelNr) {
        // After the first game, once more than 1200 frames have passed, an interstitial order is
        // sent before each new game.
        if (firstGame > 0 && frame > 1200) {
            ap.order(gl("ads:interstitial:show"));
        }
        firstGame++;

        this.levelNr = levelNr;
        newgame = true;
        moveManualX = 0;
        moveManualY = 0;
        manualZoom = 0;

        hideCongratulations();
        finishReported = false;
        finished = false;
        nomoremoves = false;
        this.points = 0;
        updatePoints(0, false);
        timer = getUTime();
        clearUndo();
        selected = -1;
        oldselected = -1;
        globalscale = 0.365f;

        // The layout must load before randomLevel, because it sets countElements, the number of
        // faces dealt.
        loadLevel(levelNr + 1);
        randomLevel();
        // Faces dealt at random may leave no free pair, which is why a reshuffle follows.
        gameRefresh();
        hideInterface();
        recalculate();
        // Pending animations are run to the end so tiles are in place before free tiles are
        // tested.
        stage.act(10000);
        recalculateMovable(true);
        showtipPinchToZoom();

        // the initial shuffle must not cost points
        int savedPoints = this.points;
        // doRecycle(false) leaves newgame true, so no no-more-moves message appears during setup.
        doRecycle(false);
        this.points = savedPoints;

        stage.act(1000);
        updatePoints(0, false);
        recalculateMovable(true);
        hideLoad();
    }

    // removes one pair of free tiles (marked -10) into listA/listB; mode 0 picks any free tile, 1 and 2 prefer the top layer
    public boolean shuffleAlgorithmMove(int mode) {
        // Each call simulates removing one pair: it chooses two free tiles by position, ignoring
        // faces, appends them to listA and listB, and sets their live layer to -10 so later calls
        // treat them as gone. Calls repeat until fewer than two are free, and the pairs in order
        // form one way to clear the board.
        movable = new boolean[countElements];
        float top = 0;
        int countFree = 0;
        for (int a = 0; a < countElements; a++) {
            movable[a] = checkIfSelectable(a);
            if (movable[a]) {
                countFree++;
                if (map[a][2] > top) top = map[a][2];
            }
        }

        // top is the highest layer among free tiles; countTop is how many free tiles sit on it.
        int countTop = 0;
        for (int a = 0; a < countElements; a++) {
            if (movable[a] && map[a][2] == top) countTop++;
        }

        // Returns false when fewer than two tiles are free; shuffleAlgorithm's loop stops here.
        if (countFree < 2) return false;

        int first;
        // Mode 0 picks the first tile from all free tiles; modes 1 and 2 pick it from the top
        // layer.
        if (mode == 0) {
            first = (int) Math.floor(Math.random() * countFree);
        } else {
            first = (int) Math.floor(Math.random() * countTop);
        }

        // all and onTop count candidates as the loop passes them; the chosen tile is marked -10
        // and made not movable, so the second pick cannot repeat it.
        int all = 0;
        int onTop = 0;
        for (int a = 0; a < countElements; a++) {
            if (movable[a]) {
                if (mode > 0 && map[a][2] == top) {
                    if (onTop == first) {
                        listA.add(a);
                        movable[a] = false;
                        map[a][2] = -10;
                    }
                    onTop++;
                } else if (mode == 0 && all == first) {
                    listA.add(a);
                    movable[a] = false;
                    map[a][2] = -10;
                }
                all++;
            }
        }

        // The first tile is removed from both counts, so second is drawn from what is left.
        all--;
        onTop--;

        int second;
        // Mode 2 draws the second tile from the top layer too when any top tiles remain; otherwise
        // any free tile is used. For example, with 6 free and 2 on top, mode 2 picks one top tile
        // and then the other.
        if (mode == 2 && onTop > 0) {
            second = (int) Math.floor(Math.random() * onTop);
        } else {
            second = (int) Math.floor(Math.random() * all);
        }

        // The same filter as the count above, so second lands on a real candidate.
        boolean found = false;
        int b = 0;
        for (int a = 0; a < countElements; a++) {
            if (movable[a] && (mode == 0 || mode == 1 || onTop <= 0 || map[a][2] == top)) {
                if (b == second) {
                    listB.add(a);
                    movable[a] = false;
                    map[a][2] = -10;
                    found = true;
                }
                b++;
            }
        }
        // Returns false if no second tile was found, leaving an odd tile marked -10 in listA.
        return found;
    }

    /**
     * Succeeds only when every live layer is negative, meaning the simulation removed every tile.
     */
    public boolean shuffleCheck() {
        for (int a = 0; a < countElements; a++) {
            if (map[a][2] >= 0) {
                Gdx.app.log("test", "---FAIL---");
                return false;
            }
        }
        Gdx.app.log("test", "---SUCCESS---");
        return true;
    }

    // deals matching pairs onto the positions collected in listA/listB
    public void shuffleFinish() {
        // Charges 150 points. newGame restores the score afterwards for its own setup shuffle.
        nomoremoves = false;
        updatePoints(-150, true);

        // left lists the positions still in play; newTiles starts as a copy of tiles, so removed
        // positions keep their faces.
        ArrayList<Integer> left = new ArrayList<Integer>();
        ArrayList<Integer> newTiles = new ArrayList<Integer>();
        for (int a = 0; a < countElements; a++) {
            newTiles.add(tiles.get(a));
            if (map[a][2] != -2) {
                left.add(a);
            }
        }

        // Shuffling left decides which face pairs go to which simulated pair.
        Collections.shuffle(left);

        // For each simulated pair, the first face left is matched with the first later face that
        // pairs with it under isHit. The two faces go to that pair's positions, and both are
        // struck from left. Every face remaining is used once, so the set of faces stays the same.
        int size = listA.size;
        for (int a = 0; a < size; a++) {
            int savedSelected = selected;
            int savedOldselected = oldselected;

            if (left.size() == 0) break;

            // isHit reads selected and oldselected, so they are borrowed here and restored once
            // the pair is stored.
            selected = left.get(0);
            oldselected = -1;

            int b = 1;
            boolean found = false;
            while (b < left.size()) {
                oldselected = left.get(b);
                if (isHit()) {
                    found = true;
                    break;
                }
                b++;
            }

            // If no partner exists, the loop stops and the positions not yet filled keep their old
            // faces.
            if (!found) break;

            newTiles.set(listA.get(a), tiles.get(selected));
            newTiles.set(listB.get(a), tiles.get(oldselected));

            selected = savedSelected;
            oldselected = savedOldselected;

            // The higher index b is removed before index 0, so removing 0 first cannot shift b.
            left.remove(b);
            left.remove(0);
        }

        // Faces are copied back only after all pairs are decided, since the matching above reads
        // the old faces.
        for (int a = 0; a < countElements; a++) {
            tiles.set(a, newTiles.get(a));
        }

        // Undo entries hold only layers and scores, so they cannot bring back faces moved by a
        // reshuffle and are dropped.
        clearUndo();
        reshufleImages();
        recalculateMovable(false);
        hideLoad();
    }

    /**
     * Removes the loading overlay if one is on the stage.
     */
    public void hideLoad() {
        if (loadingActor != null) {
            stage.removeActor(loadingActor);
        }
    }

    public void showLoad() {
        showLoading();
    }

    /**
     * Runs one shuffle trial. It saves the live layers, simulates removing pairs until stuck, and
     * always puts the layers back. Only when the whole board was removed are matching faces dealt.
     * Returns true with no map, so doRecycle stops trying.
     */
    public boolean shuffleAlgorithm(int mode) {
        if (map != null && map.length != 0) {
            listA.clear();
            listB.clear();
            // The simulation overwrites live layers with -10, so they must be saved before it
            // starts.
            createOldMap();
            while (shuffleAlgorithmMove(mode)) {
            }
            if (shuffleCheck()) {
                // The layers are restored before shuffleFinish, which reads -2 to find which
                // positions are still in play.
                restoreOldMap();
                shuffleFinish();
                return true;
            }
            restoreOldMap();
            return false;
        }
        return true;
    }

    /**
     * Saves only the live-layer column; the other columns are not touched by the simulation.
     */
    public void createOldMap() {
        oldMap = new float[countElements];
        for (int a = 0; a < countElements; a++) {
            oldMap[a] = map[a][2];
        }
    }

    /**
     * Puts back the live layers saved by createOldMap; it needs the same countElements as when
     * they were saved.
     */
    public void restoreOldMap() {
        for (int a = 0; a < countElements; a++) {
            map[a][2] = oldMap[a];
        }
    }

    /**
     * Reshuffles the faces still in play. It does nothing after a win and refuses when fewer than
     * two tiles are free. byPlayer false, used by newGame, keeps newgame set so no message
     * appears.
     */
    public void doRecycle(boolean byPlayer) {
        if (finished) {
            hideLoad();
            return;
        }

        // movable must already have countElements slots, which the last recalculateMovable
        // provides.
        int countFree = 0;
        for (int a = 0; a < countElements; a++) {
            movable[a] = checkIfSelectable(a);
            if (movable[a]) countFree++;
        }

        if (countFree <= 1) {
            ap.order(":" + gl("Can't reshuffle - use UNDO."));
            hideLoad();
            return;
        }

        // A reshuffle by the player clears newgame, so a stuck board after it can show the
        // message.
        if (byPlayer) {
            newgame = false;
        } else {
            newgame = true;
        }

        // Up to eight trials, each random: four picking any free tile, then two and two favouring
        // the top layer. The first success deals and returns, and failing all eight shows the undo
        // advice.
        if (shuffle_type == 0) {
            if (shuffleAlgorithm(0)) return;
            if (shuffleAlgorithm(0)) return;
            if (shuffleAlgorithm(0)) return;
            if (shuffleAlgorithm(0)) return;
            if (shuffleAlgorithm(1)) return;
            if (shuffleAlgorithm(1)) return;
            if (shuffleAlgorithm(2)) return;
            if (shuffleAlgorithm(2)) return;

            ap.order(":" + gl("Can't reshuffle - use UNDO."));
            hideLoad();
            return;
        }

        // Plain mode: the remaining faces are shuffled across the remaining positions.
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (finished) return;

        // Only a player reshuffle costs 150 points in this mode.
        if (byPlayer) {
            stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
            updatePoints(-150, true);
        }

        for (int a = 0; a < countElements; a++) {
            if (map[a][2] != -2) {
                list.add(tiles.get(a));
            }
        }

        // Up to 10 random deals are tried until at least one free pair exists; the last deal is
        // kept even if none has one.
        for (int tries = 0; tries < 10; tries++) {
            Collections.shuffle(list);
            int b = 0;
            for (int a = 0; a < countElements; a++) {
                if (map[a][2] != -2) {
                    tiles.set(a, list.get(b));
                    b++;
                }
            }
            if (recalculateMovable(true)) break;
        }

        hideLoad();
        clearUndo();
        reshufleImages();
        recalculateMovable(false);
    }

    /**
     * Animates only the faces whose region changed: each shrinks, swaps to the new region and
     * grows back. Pending actions are finished first with act(1000), so the region read is the
     * current one.
     */
    public void reshufleImages() {
        for (int a = 0; a < countElements; a++) {
            MahjongTile al = eltiles.get(a);
            TextureRegion region = regions.get("t" + tiles.get(a));
            // Regions are compared as the same object, which works because regions holds one
            // object per face id.
            if (al.tile.region != region) {
                al.tile.act(1000);
                al.tile.clearActions();
                al.tile.action(Sequence.$(
                        ScaleTo.$(0, 0, 10),
                        MaGdxActionSwap.$(region, 0),
                        ScaleTo.$(1, 1, 10)));
            }
        }
    }

    /**
     * Removes the highlight from tile sel and returns its back to white; -1 or an index missing
     * from eltiles does nothing.
     */
    public void removeSelected(int sel) {
        if (sel != -1) {
            if (this.eltiles != null && this.eltiles.indexOfKey(sel) >= 0) {
                this.eltiles.get(sel).tileselected.clearActions();
                this.eltiles.get(sel).tileselected.action(FadeTo.$(0, 10));
                this.eltiles.get(sel).back.clearActions();
                this.eltiles.get(sel).back.action(Sequence.$(
                        MaGdxActionColorTo.$(1, 1, 1, 1, 5)));
            }
        }
    }

    /**
     * Undoes the last pair: both layers and the saved score come back, then a 5-point charge
     * follows. For example, at 100 points a pair gives 120 and undo leaves 95. A finished game
     * cannot be undone.
     */
    public void doUndo() {
        if (finished) return;

        if (undo.size() > 0) {
            removeSelected(selected);
            selected = -1;

            // Layers are restored before recalculate, so the tiles above become covered again.
            UndoElement el = undo.pop();
            map[el.poz1][2] = el.el1;
            map[el.poz2][2] = el.el2;
            // The score returns to its value before the pair, which also cancels any combo bonus.
            points = el.points;

            stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
            updatePoints(-5, true);

            showBackAnimate(eltiles.get(el.poz1));
            showBackAnimate(eltiles.get(el.poz2));
            recalculate();
        }
    }

    /**
     * Saves the pair at selected and oldselected with their layers and the current score; render
     * calls it before setting the layers to -2.
     */
    public void addUndo() {
        UndoElement el = new UndoElement();
        el.poz1 = selected;
        el.poz2 = oldselected;
        el.el1 = map[selected][2];
        el.el2 = map[oldselected][2];
        el.points = points;
        undo.push(el);
    }

    /**
     * Replaces the stack, dropping all undo entries.
     */
    public void clearUndo() {
        undo = new Stack<UndoElement>();
    }

    boolean nomoves = false;

    @Override
    public void update(long frame) {
        // The base update comes first, then the frame number is stored, because
        // showCongratulations and the combo check read frame.
        super.update(frame);
        this.frame = frame;

        // Opens the menu on the exact frame planned by showCongratulations.
        if(showMenuFrame==frame){
            toggleInterface();
        }


        // One act step per update, so every action duration in this class counts frames.
        stage.act(1);

        // Sends an ad refresh order once every 2600 frames.
        if (frame % 2600 == 2599) {
            ap.order("adRefresh");
        }

        // Every 240 frames the ad height is checked; only a larger height is adopted, and the
        // board is fitted again to make room.
        if (frame % 240 == 0) {
            if (ap.adheight != ap.getAdHeight()) {
                newadhei = ap.getAdHeight();
                if (newadhei > ap.adheight) {
                    ap.adheight = newadhei;
                    recalculate();
                }
            }
        }

        // The time label is refreshed every fifth frame, and on every frame while cont is false.
        if (showTimer) {
            if ((frame % 5 == 0) || (!cont)) {

                if (timestart == -1) {
                    timestart = this.getUnixtime();
                }

                // A finished game shows the fixed span up to timefinish instead of a running
                // clock.
                if (timefinish != -1) {
                    timesec = timefinish - timestart;
                } else {
                    timesec = getUnixtime() - timestart;
                }

                // Under a minute the label shows seconds only ("07" or "42"); past that it shows
                // m:ss, so 125 seconds reads "2:05".
                if (timesec != oldtimesec) {

                    if (timesec < 10) {
                        times = "0" + timesec;
                    } else if (timesec < 60) {
                        times = "" + timesec;
                    } else {
                        timemin = timesec / 60;
                        timesec = timesec - (timemin * 60);

                        if (timesec < 10) times = timemin + ":0" + timesec;
                        else times = timemin + ":" + timesec;

                    }


                    time.setText(times);
                    Gdx.graphics.requestRendering();

                }
            }
        }
    }

    /**
     * Fits the board with the 20-step animation.
     */
    public void recalculate() {
        recalculate(false);
    }

    /**
     * Working values of the last fit: the bounding box of the tiles in board units, its size, and
     * the chosen scale.
     */
    float movex=0, movey=0;

    float minx, miny, maxx, maxy, rx, ry;
    float setscale=1;

    /**
     * Scales and centres grGame to fit the tiles still in play, then adds manualZoom and the drag
     * offset. justMove true applies the change at once for gestures; false animates over 20 act
     * steps. It ends by refreshing free tiles and labels.
     */
    public void recalculate(boolean justMove) {
        if (map == null) {
            return;
        }

        // Start values lie outside any tile position, so the first tile sets the box.
        this.minx = 12800;
        this.miny = 8000;
        this.maxx = 0;
        this.maxy = 0;
        this.rx = 0;
        this.ry = 0;
        this.movex = 0;
        this.movey = 0;
        this.setscale = 1;

        for (int a = 0; a < eltiles.size(); a++) {
            MahjongTile al = eltiles.get(a);

            if (al == null) return;
            if (al.tile == null) return;
            if (al.tile.id >= countElements) {
                return;
            }

            // Only tiles still in play count, so the view closes in as the board empties; after a
            // win every tile counts.
            if (map[al.tile.id][2] != -2 || finished) {

                if (al.back.x < this.minx) this.minx = al.back.x;
                if (al.back.x > this.maxx) this.maxx = al.back.x;

                if (al.back.y < this.miny) this.miny = al.back.y;
                if (al.back.y > this.maxy) this.maxy = al.back.y;
            }
        }

        // The box grows by one tile size, taken from eltiles.get(0), so every tile is assumed to
        // be the same size.
        this.maxx += eltiles.get(0).back.width;
        this.maxy += eltiles.get(0).back.height;
        this.rx = this.maxx - this.minx;
        this.ry = this.maxy - this.miny;

        ap.adheight = ap.getAdHeight();
        if(this.realhe==0) this.realhe = GameAppMahjong.realhe;

        // The ad height is turned from screen pixels into the 800-high stage; for a 100-pixel ad
        // on a 1600-pixel screen, 50 units.
        float he2 = ap.adheight*(800f/GameAppMahjong.realhe);

        // The scale is the smaller of two fits: 1200 units of width, and 760 units of height minus
        // the ad. For a box 2000 by 1000 with no ad, 0.6 and 0.76 give 0.6.
        this.setscale = 1200f / this.rx;

        float rescale = (760f - he2) / this.ry;
        if (rescale < setscale)
            setscale = rescale;

        // The automatic fit never enlarges beyond 1.2; manualZoom, clamped to -0.2 to 1, is added
        // after this cap.
        if (setscale > 1.2f)
            setscale = 1.2f;

        if(this.manualZoom>1) this.manualZoom =1;
        else if(this.manualZoom<-0.2f) this.manualZoom=-0.2f;

        setscale+=manualZoom;

        this.grGame.clearActions();
        // With buttons on the left the board moves 45 units right to clear them.
        int leftround = 45;
        if(controls==1) leftround = 0;

        // The board is centred across realwi and within 800 units of height, then moved up by the
        // scaled ad height and by the drag offsets.
        if (justMove) {
            grGame.action(Parallel.$(
                    ScaleTo.$(setscale, setscale, 0),
                    MoveTo.$(
                            (realwi- (this.rx * setscale))/2-this.minx * setscale+ leftround+ moveManualX,
                            ((800f - (this.ry * setscale)) / 2) + (he2 * setscale) - this.miny * setscale+moveManualY, 0)
            ));
        } else {
            grGame.action(Parallel.$(
                    ScaleTo.$(setscale, setscale, 20),
                    MoveTo.$(
                            (realwi- (this.rx * setscale))/2-this.minx * setscale+ leftround+ moveManualX,
                            ((800f - (this.ry * setscale)) / 2) + (he2 * setscale) - this.miny * setscale+moveManualY, 20)
            ));
        }

        // The status labels move up to stay above the ad.
        if (score != null) {
            score.y = this.ap.adheight;
            time.y = this.ap.adheight+65;
            moves.y = this.ap.adheight+130;
            tilescount.y = this.ap.adheight+195;
            this.tilestitle.y = this.ap.adheight+260;
        }

        // Every fit ends by refreshing free tiles and the move and tile counts.
        recalculateMovable(false);
    }

    /**
     * The group holding all tile actors; refresh creates it, and gameRefresh fills it.
     */
    Group grGame;
    int[] imgs;
    int[] imgs_code;
    int[] imgs_w;
    int[] imgs_h;
    int[] imgs_x;
    int[] imgs_y;
    int left, top, wid, hei;
    int c;

    /**
     * The dark panel behind the menu, made in drawInterface.
     */
    MaElement dark;

    /**
     * Returns the menu to its main page with the four main buttons and clears the flag that asks
     * for this reset.
     */
    public void clearInterface() {
        maxpage = 0;
        page = 0;

        setButton(0, true, ap.gl("Continue"));
        setButton(1, true, ap.gl("New Game"));
        setButton(2, true, ap.gl("Options"));
        setButton(3, true, ap.gl("Get Premium"));

        this.clearInterface = false;
    }

    /**
     * Sets up the level: input, interface atlas, saved tile set and settings, the big font, then
     * deals, loads level 1 and builds the stage. After that it fills the level list and places the
     * buttons for the saved side.
     */
    public MahjongGame(ApplicationListener app, int frame) {
        super(app, -10);
        // ap must be set first, since most of the calls below use it.
        ap = (GameAppMahjong) app;

        this.turnOffBackKey();
        nextlevel = "start";
        finished = false;
        this.textureBack =true;


        // The stage receives input directly, and render reads its last touched child.
        Gdx.input.setInputProcessor(this.stage);
        this.loadAtlas("gfx/pack");
        // loadAtlas fills regions, which reloadCardsTexture replaces, so the interface regions are
        // kept here first.
        this.regionsinterface = regions;


        Preferences pref = Gdx.app.getPreferences("pref");
        regrev = pref.getString("regrev", "r0");
        oneFingerScroll = pref.getBoolean("oneFingerScroll", this.oneFingerScroll);
        showButtons = pref.getBoolean("showButtons", this.showButtons);

        // true skips re-pointing tile actors, because none exist yet.
        reloadCardsTexture(true);
        shuffle_type = pref.getInteger("shuffle_type", shuffle_type);
        score_anim = pref.getInteger("score_anim", score_anim);

        // The big font must load before refresh, since drawInterface builds every label with it.
        reloadBigFont();
        this.initialise();

        // A first tile count for a 512-unit background texture; drawBackground measures the real
        // texture once a reset sets bgTilesX to -1.
        bgTilesX = ((this.realwi-App.px*2) * scaleTextures) / 512 + 1;
        bgTilesY = ((this.realhe-App.py*2) * scaleTextures) / 512 + 1;
        // Faces are dealt with the default countElements of 144 before loadLevel(1) sets the real
        // count.
        randomLevel();
        loadLevel(1);
        refresh();
        sb = new SpriteBatch();

        // gameslist index c starts level c + 1, so entries 0 to 21 read pattern files 1 to 22.
        this.gameslist[0] = ap.gl("1. Classic");
        this.gameslist[1] = ap.gl("2. Bridges");
        this.gameslist[2] = ap.gl("3. Stronghold");
        this.gameslist[3] = ap.gl("4. Two hills");
        this.gameslist[4] = ap.gl("5. Monkey");
        this.gameslist[5] = ap.gl("6. Stage");
        this.gameslist[6] = ap.gl("7. Chimney");
        this.gameslist[7] = ap.gl("8. Walls");
        this.gameslist[8] = ap.gl("9. Ox");
        this.gameslist[9] = ap.gl("10. Sun");
        this.gameslist[10] = ap.gl("11. Pyramid");
        this.gameslist[11] = ap.gl("12. Courtyard");
        this.gameslist[12] = ap.gl("13. Stones");
        this.gameslist[13] = ap.gl("14. Arena");
        this.gameslist[14] = ap.gl("15. Fly");
        this.gameslist[15] = ap.gl("16. Crossing");
        this.gameslist[16] = ap.gl("17. Wall");
        this.gameslist[17] = ap.gl("18. Three shacks");
        this.gameslist[18] = ap.gl("19. Castle");
        this.gameslist[19] = ap.gl("20. Obelisk");
        this.gameslist[20] = ap.gl("21. Field");
        this.gameslist[21] = ap.gl("22. Well");
        this.gameslist[22] = ap.gl("23. Fish");
        // From index 22 on, each label's SVG number is added right after it, so gameslevels.get(c
        // - 22) belongs to gameslist[c]. For example, "26. Arrows" at index 25 reads
        // levels/13.svg.
        this.gameslevels.add(42);

        this.gameslist[23] = ap.gl("24. Stronghold");
        this.gameslevels.add(14);
        this.gameslist[24] = ap.gl("25. Shrine");
        this.gameslevels.add(19);
        this.gameslist[25] = ap.gl("26. Arrows");
        this.gameslevels.add(13);
        this.gameslist[26] = ap.gl("27. Hills");
        this.gameslevels.add(15);
        this.gameslist[27] = ap.gl("28. City");
        this.gameslevels.add(34);
        this.gameslist[28] = ap.gl("29. Mini 1");
        this.gameslevels.add(10);
        this.gameslist[29] = ap.gl("30. Mini 2");
        this.gameslevels.add(7);
        this.gameslist[30] = ap.gl("31. Mini 3");
        this.gameslevels.add(6);
        this.gameslist[31] = ap.gl("32. Mini M");
        this.gameslevels.add(8);
        this.gameslist[32] = ap.gl("33. Fork");
        this.gameslevels.add(20);
        this.gameslist[33] = ap.gl("34. Block");
        this.gameslevels.add(21);
        this.gameslist[34] = ap.gl("35. Fours");
        this.gameslevels.add(31);
        this.gameslist[35] = ap.gl("36. Hightowers");
        this.gameslevels.add(36);
        this.gameslist[36] = ap.gl("37. Sprinkle");
        this.gameslevels.add(44);
        this.gameslist[37] = ap.gl("38. Village");
        this.gameslevels.add(34);
        this.gameslist[38] = ap.gl("39. Grid");
        this.gameslevels.add(45);
        this.gameslist[39] = ap.gl("40. Square");
        this.gameslevels.add(43);
        this.gameslist[40] = ap.gl("41. Random Simple 1");
        this.gameslevels.add(50);
        this.gameslist[41] = ap.gl("42. Random Simple 2");
        this.gameslevels.add(51);
        this.gameslist[42] = ap.gl("43. Random Complex 1");
        this.gameslevels.add(52);

        this.gameslist[43] = ap.gl("");
        this.gameslevels.add(53);

        // On phones the pinch-to-zoom tip is shown at once, since tiles start smaller there.
        if(ap.device.equals("phone")){
            this.showtipPinchToZoom();
        }

        // The buttons now exist, so they can be moved to the side saved in "controls".
        this.reasignControls();
    }
}
