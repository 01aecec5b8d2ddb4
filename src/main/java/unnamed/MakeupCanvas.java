/*
 * Runs the makeup editor screen of a Java ME game on a 128 by 128 canvas: the player picks one of
 * five faces, steers a brush with the number keys to stamp eyeshadow, blush, lipstick, eyeliner
 * and mascara images, then names and saves the result into ten persistent slots kept by
 * DesignStore. The key handlers onKeyAction and onKeyRelease only change state fields such as
 * menuPage, screenMode, the open-menu flags and brushDirection. paint runs once per frame: it
 * advances the slide and cursor animations, moves the brush and records strokes, then draws the
 * page those fields select. Saving, name checks and downloads finish inside drawStatusPopup, which
 * counts frames in popupTimer and either calls saveDesign or opens the online list once
 * ScoreFetcher reports loaded. The same canvas lists saved designs to edit, submit or delete, and
 * shows downloaded designs with star scores that can be voted on.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MakeupCanvas extends BaseCanvas implements ScreenListener
{
	/**
	 * Together with isEditing and isResaving, decides in saveDesign whether the design goes back
	 * into slot editId or into a fresh slot from findFreeSlot. NEW MAKEUP clears all three.
	 */
	public boolean isSubmitted;
	/**
	 * Slot number of the stored design being edited or overwritten. Stage 15 of resetStage reads
	 * that record, and saveDesign writes back to it when one of the three flags is set.
	 */
	public int editId;
	public boolean isResaving;
	public static int voteMode;

	//vote
	private boolean showTopArrow;
	/**
	 * Pixel y of the name-menu highlight. paint steps it by scrollVelocity until it is within 10
	 * px of subMenuIndex * 20.
	 */
	private int subMenuCursorY;
	public boolean isEditing;
	/**
	 * Downloaded designs drawn by drawVoteList, one int[][] per entry whose row 0 column 0 is the
	 * face index. Its size bounds voteIndex.
	 */
	Vector voteList = new Vector();
	/**
	 * Read by drawStatusPopup once ScoreFetcher.loaded is set: true opens the online list, false
	 * shows the connection-failed message.
	 */
	boolean voteOk;
	private boolean isVotePanelOpen;
	private boolean voteTouchLatch;
	/**
	 * votePanelOffsetY slides from 0 to -100 in 5 px steps while the vote panel is open, lifting
	 * its five 20 px rows into view. voteChoiceCursorY animates towards voteChoiceIndex * 20.
	 */
	private int votePanelOffsetY, voteChoiceCursorY, voteResetOffset;
	/**
	 * voteScrollY scrolls the online list by 70 px per entry. voteIndex is the highlighted entry
	 * and indexes ScoreFetcher.ids when a vote is sent. voteChoiceIndex 0 to 4 maps to a vote of 5
	 * down to 1 stars.
	 */
	private int voteScrollY, voteIndex, voteChoiceIndex;
	/**
	 * While set, the popup shows download or vote progress until ScoreFetcher.loaded, and the #
	 * key only toggles menus and leaves the list screens.
	 */
	boolean isLoadingOverlay;
	private int voteChoice;
	/**
	 * Switches the progress text to the vote message. It is cleared in the first popup frame after
	 * the fetch reports loaded.
	 */
	private boolean isVoteSubmitting;

	/**
	 * Result of ImageRenderer.render on the off-screen frame drawn when a send is requested.
	 */
	public Image renderedImage;
	public MessageScreen messageScreen;

	private int brushIndex = 0;
	private int voteScrollLatch;
	/**
	 * Flipped by key 0 while the menu is open with no panel. When set, up and down work the two
	 * vote latches instead of keyDirection, and key releases leave keyCursor alone.
	 */
	private boolean isCursorMode = false;
	public int voteScore = 0;
	/**
	 * Set by SEND TO FRIEND. The next paint renders the stage off-screen, opens the message screen
	 * and clears it. While it is set, page 2 hides its footer hints.
	 */
	private boolean sendPending;
	/**
	 * Set when SAVE TO FOLDER finds designName among the saved names. With isEditing clear,
	 * drawStatusPopup then shows the name-used message.
	 */
	private boolean nameTaken;
	/**
	 * Scratch reference to the design whose thumbnail drawDesignThumb is drawing.
	 */
	private int[][] designStrokes;

	/**
	 * Text form of a design from DesignStore.encode or encodeDesign, handed to the submit screen.
	 */
	private StringBuffer designData;
	/**
	 * Changed only in onKeyRelease: keyCursor stays within 0 to 59 and keyCursorRow within 0 to
	 * 25.
	 */
	private int keyCursor;
	private int keyCursorRow;

	/**
	 * Set to 1 by up or down while the menu is open with no panel and cursor mode off.
	 * onKeyRelease moves keyCursor only while it is not 10.
	 */
	private int keyDirection;
	/**
	 * Graphics of the off-screen image used on platformMode 0 when a send is pending.
	 */
	private Graphics frameGraphics;
	/**
	 * Frames since the current popup opened. drawStatusPopup adds one each frame, and most
	 * messages close once it passes 25.
	 */
	int popupTimer;
	/**
	 * Created the first time a download fails, to run ClosePopupTask after 3000 ms. While it is
	 * non-null, no further task is scheduled.
	 */
	Timer closeTimer;
	/**
	 * While set, paint draws drawStatusPopup over everything and onKeyAction ignores every key.
	 */
	boolean showPopup;

	//menu
	private int menuIndex;
	/**
	 * Row of the name menu as paint draws it: 0 NAME YOUR DESIGN, 1 SUBMIT, 2 SAVE TO FOLDER, 3
	 * CLOSE MENU.
	 */
	private int subMenuIndex;
	/**
	 * Row of the saved-design action bar, indexing myDesignActions: 0 edit, 1 submit, 2 delete, 3
	 * close.
	 */
	private int designActionIndex;
	/**
	 * Selected entry in savedDesignNames, savedDesignData and savedDesignIds.
	 */
	private int myDesignIndex;
	/**
	 * myDesignBarY is the pixel y of the highlight frame over the saved list and moves for the
	 * first entries. myDesignListY scrolls the list itself once the index passes 3.
	 */
	private int myDesignBarY;
	private int myDesignListY;
	/**
	 * Name menu sliding up at the right. Opening it closes the main menu.
	 */
	boolean isSubMenuOpen;
	/**
	 * True while the editor owns the screen and its menus can open. The list screens clear it
	 * every frame, and # brings it back when it leaves them.
	 */
	boolean isMenuOpen;
	/**
	 * Main menu sliding up from the bottom. Opening it closes the name menu.
	 */
	private boolean isMainMenuOpen;
	/**
	 * Makeup kit state: key 0 toggles it, and page 1 draws it.
	 */
	private boolean isMakeupMenuOpen;
	/**
	 * Screen shown: 0 editor, 2 saved designs list, 3 online list, 5 exit (paint calls
	 * notifyDestroyed).
	 */
	int screenMode;
	/**
	 * Editor page: -3 loading a saved design in stages, -2 choosing a face, 0 applying with the
	 * brush, 1 makeup kit open, 2 the done view, 3 the preview view with Back(*).
	 */
	int menuPage;

	/**
	 * Slot number, as an Integer, for the entry of savedDesignNames at the same index. Delete and
	 * overwrite use it to find the store slot.
	 */
	public Vector savedDesignIds;
	/**
	 * scrollVelocity is the pixels per frame for whichever cursor or list is animating, negative
	 * meaning up. A key sets it only while isScrolling is false, so one move finishes before the
	 * next starts.
	 */
	private int menuOffsetY, subMenuOffsetY, actionBarOffsetY, menuCursorY, scrollVelocity, actionBarCursorY;
	private boolean isScrolling;
	public String designName;
	public String submitDesignName;

	/**
	 * Static list of saved design names. After a reload from the store it is ordered by descending
	 * slot rank.
	 */
	public static Vector savedDesignNames = new Vector();
	private boolean showNameRequired;
	private boolean showNoDesign;
	/**
	 * Rank per slot, 0 for an empty slot. countSavedDesigns counts the nonzero entries, higher
	 * ranks are listed first, and findFreeSlot gives a new save one more than the current highest.
	 */
	private int[] savedSlots;
	/**
	 * Decoded designs (int[][] with the face in row 0) in the same order as savedDesignNames after
	 * loadSavedDesigns.
	 */
	private Vector savedDesignData;
	boolean isMyDesignsOpen;

	/**
	 * The seven main menu labels used on platformMode 0. menuLabelsShort holds the four used on
	 * platformMode 1, and the row numbers in onKeyAction follow the long list.
	 */
	private String[] menuLabelsFull;
	private String[] menuLabelsShort;

	private String[] myDesignActions;
	private String[] voteLabels;

	/**
	 * Slot numbers ordered by descending rank, from sortedIndexes. loadSavedDesigns reads the
	 * first max entries of it.
	 */
	public int[] savedSlotIndexes;

	//makeup
	private int makeupType;
	/**
	 * 0 while editing, 1 after Done(#) on page 0, 2 while on preview page 3. The * and # keys only
	 * change pages from state 0, and * also returns from state 2.
	 */
	private int pageState;

	private Image txtBackground;
	private Image[] tabImagesActive, tabImagesSelected;
	private Image[] makeupImages, tabButtons;
	private Image[] brushImages;
	private Image[] eyeshadowImages;
	private Image[] blushImages;
	private Image[] lipstickImages;
	private Image[] eyelinerImages;
	private Image[] mascaraImages;
	private Image[] undoImages;
	private Image smallFace1, smallFace2;
	/**
	 * Kit focus and colour: -1 is the tab row (left and right change makeupType), -2 is the undo
	 * row, and 0 or more is a colour index into that type's image array.
	 */
	private int selectedMakeup;
	/**
	 * Colour to return to when up leaves the undo row.
	 */
	private int savedMakeupIndex;
	/**
	 * Frames spent showing a face-loading text. faceState returns to 0 once it passes 15.
	 */
	private int loadTimer;
	/**
	 * Frame counter for menuPage -3. It also gives the resetStage step run in that frame.
	 */
	private int loadingDots;

	private Image faceBase;
	private Image faceShade;
	private Image faceLine;
	private Image towelImage;
	/**
	 * Face 0 to 4, loaded from the files numbered faceIndex + 1.
	 */
	private int faceIndex;
	/**
	 * 0 draws the face images. 2 shows a loading text instead and hides the makeup layers.
	 */
	private int faceState;

	/**
	 * 1 while the brush is shown and can move, 0 otherwise.
	 */
	private int isBrushActive;
	private int brushX;
	private int brushY;
	/**
	 * 1 up, 2 down, 3 left, 4 right, 5 to 8 diagonals. paintStage moves the brush 2 px per frame
	 * in this direction, and onKeyRelease sets it back to 0.
	 */
	private int brushDirection;
	/**
	 * 0 until a kit choice has placed the brush on the face, then 1. Key 5 on page 1 uses it to
	 * decide whether to reposition the brush.
	 */
	private int menuStep;

	/**
	 * One list of StrokeRecord stamps per makeup type, in the order recorded. Their index matches
	 * makeupType 0 to 4.
	 */
	private Vector eyeshadowStrokes, blushStrokes, lipstickStrokes, eyelinerStrokes, mascaraStrokes;

	private int lipstickCount;
	private int eyelinerCount;
	private int mascaraCount;
	/**
	 * 1 while key 5 has switched applying on. In each frame the brush moves, recordStroke then
	 * adds a stamp.
	 */
	private int applyState;

	/**
	 * 0 draws the full face art and the full menu. 1 draws previewImage instead and uses the
	 * shorter menu.
	 */
	public static int platformMode;
	/**
	 * Static image drawn centred in place of the face art when platformMode is 1.
	 */
	public static Image previewImage;
	private boolean blinkToggle;

	/**
	 * Runs one step of the staged load of a saved design. paintStage calls it every frame with
	 * loadingDots, which it increments first, so the step number is a frame count. Step 2 empties
	 * all stroke lists, 15 decodes slot editId and refills them, 18 drops the small thumbnails,
	 * and 25 sets menuPage 0, which ends the loading screen. Other numbers do nothing.
	 */
	private void resetStage(int i) {
		switch (i) {
			case 2:
			{
				eyeshadowStrokes.removeAllElements();
				blushStrokes.removeAllElements();
				lipstickStrokes.removeAllElements();
				eyelinerStrokes.removeAllElements();
				mascaraStrokes.removeAllElements();

				mascaraCount = 0;
				eyelinerCount = 0;
				lipstickCount = 0;

				System.out.println("editID = " + editId);
				System.out.println("------------------------");
				break;
			}
			case 12:
			{
				break;
			}
			case 15: {
				// A decode failure is printed and leaves the lists empty from step 2, so the
				// editor opens with no makeup.
				byte[] bData = DesignStore.loadRecord(editId);
				try {
					int[][] data = DesignStore.decode(bData);
					// Rows are walked from last to first. Row 0 holds the face index in column 0.
					// Every other row holds x, y, makeup type 0 to 4 and colour index, and the
					// highest-numbered row ends up first in its list.
					for (int row = data.length - 1; row >= 0; row--) {
						if (row == 0) {
							faceIndex = data[row][0];
							// loadFace sees menuPage -3 here, so it leaves faceState as it is and
							// no second loading text appears.
							loadFace();
						} else {
							StrokeRecord stroke = new StrokeRecord();
							switch (data[row][2]) {
								case 0: //eyeshadow
									stroke.x = data[row][0];
									stroke.y = data[row][1];
									stroke.color = data[row][3];
									stroke.visible = true;
									eyeshadowStrokes.addElement(stroke);
									break;
								case 1: //blush
									stroke.x = data[row][0];
									stroke.y = data[row][1];
									stroke.color = data[row][3];
									stroke.visible = true;
									blushStrokes.addElement(stroke);
									break;
								case 2: //lipstick
									stroke.x = data[row][0];
									stroke.y = data[row][1];
									stroke.color = data[row][3];
									stroke.visible = true;
									lipstickStrokes.addElement(stroke);
									break;
								case 3: //eyeliner
									stroke.x = data[row][0];
									stroke.y = data[row][1];
									stroke.color = data[row][3];
									stroke.visible = true;
									eyelinerStrokes.addElement(stroke);
									break;
								case 4: //mascara
									stroke.x = data[row][0];
									stroke.y = data[row][1];
									stroke.color = data[row][3];
									stroke.visible = true;
									mascaraStrokes.addElement(stroke);
									break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			case 18:
			{
				// drawDesignThumb reloads the thumbnails on demand, so dropping them here only
				// frees memory for the editor.
				if (smallFace1 != null) { smallFace1 = null; }
				if (smallFace2 != null) { smallFace2 = null; }
				System.gc();
				break;
			}
			case 25: {
				menuPage = 0;
				break;
			}
		}
	}

	/**
	 * Loads the 16 lipstick colours from files 1 to 16 and starts a fresh lipstick list. The count
	 * 16 matches the colour wrap in the left and right key handlers.
	 */
	private void loadLipstickImages()
	{
		lipstickImages = new Image[16];
		for (int i = 0; i < lipstickImages.length; i++)
		{
			lipstickImages[i] = ImageLoader.load("/color/lipstick/" + (i + 1) + ".png");
		}

		lipstickStrokes = new Vector();
		lipstickCount = 0;
	}

	/**
	 * Loads the 5 eyeliner colours and starts a fresh eyeliner list. The 5 matches the key wrap.
	 */
	private void loadEyelinerImages()
	{
		eyelinerImages = new Image[5];
		for (int i = 0; i < eyelinerImages.length; i++)
		{
			eyelinerImages[i] = ImageLoader.load("/color/eyeliner/" + (i + 1) + ".png");
		}

		eyelinerStrokes = new Vector();
		eyelinerCount = 0;
	}

	/**
	 * Loads the 14 eyeshadow colours and starts a fresh eyeshadow list. The 14 matches the key
	 * wrap.
	 */
	private void loadEyeshadowImages()
	{
		eyeshadowImages = new Image[14];
		for (int i = 0; i < eyeshadowImages.length; i++)
		{
			eyeshadowImages[i] = ImageLoader.load("/color/eyeshadow/" + (i + 1) + ".png");
		}
		eyeshadowStrokes = new Vector();
	}

	/**
	 * Loads the 8 blush colours and starts a fresh blush list. The 8 matches the key wrap.
	 */
	private void loadBlushImages() {
		blushImages = new Image[8];
		for (int i = 0; i < blushImages.length; i++) {
			blushImages[i] = ImageLoader.load("/color/blush/" + (i + 1) + ".png");
		}
		blushStrokes = new Vector();
	}

	/**
	 * Adds one stamp with the current colour at the brush position to the list for makeupType.
	 * paintStage calls it in every frame the brush moves while applyState is 1, so a held key lays
	 * a trail of stamps 2 px apart.
	 */
	private void recordStroke() {
		switch (makeupType) {
			case 0: //eyeshadow
			{
				StrokeRecord stroke = new StrokeRecord();
				stroke.x = brushX;
				// Eyeshadow stamps are stored 50 px below the brush point.
				stroke.y = brushY + 50;
				stroke.color = selectedMakeup;
				stroke.visible = true;
				eyeshadowStrokes.addElement(stroke);
				break;
			}
			case 1: //blush
			{
				StrokeRecord stroke = new StrokeRecord();
				stroke.x = brushX;
				stroke.y = brushY;
				stroke.color = selectedMakeup;
				stroke.visible = true;
				blushStrokes.addElement(stroke);
				break;
			}
			case 2: //lipstick
			{
				StrokeRecord stroke = new StrokeRecord();
				stroke.x = brushX;
				stroke.y = brushY;
				stroke.color = selectedMakeup;
				stroke.visible = true;
				lipstickStrokes.addElement(stroke);
				break;
			}
			case 3: //eyeliner
			{
				StrokeRecord stroke = new StrokeRecord();
				stroke.x = brushX;
				stroke.y = brushY;
				stroke.color = selectedMakeup;
				stroke.visible = true;
				eyelinerStrokes.addElement(stroke);
				break;
			}
			case 4: //mascara
			{
				StrokeRecord stroke = new StrokeRecord();
				stroke.x = brushX;
				stroke.y = brushY;
				// left or right eye image
				if (brushX < 64) {
					// Each mascara colour has a left and a right image in mascaraImages. For
					// example, colour 1 with brushX 80 gives index 3, the blue-r image.
					stroke.color = selectedMakeup * 2;
				} else {
					stroke.color = (selectedMakeup * 2) + 1;
				}
				stroke.visible = true;
				mascaraStrokes.addElement(stroke);
				break;
			}
		}
	}

	/**
	 * Places the brush at the start point for the current makeup type and shows it. It is called
	 * whenever the type changes or the kit opens.
	 */
	private void resetBrushPosition() {
		switch (makeupType) {
			case 0:
				brushX = 85;
				brushY = -7;
				break;
			case 1:
				brushX = 85;
				brushY = 75;
				break;
			case 2:
				brushX = 66;
				brushY = 108;
				break;
			case 3:
				brushX = 88;
				brushY = 62;
				break;
			case 4:
				brushX = 80;
				brushY = 38;
				break;
		}
		isBrushActive = 1;
	}

	/**
	 * Starts a blank design. On platformMode 0 it reloads face 1 and the towel. It replaces all
	 * five stroke lists, resets type, face, counters and brush, and opens the face chooser
	 * (menuPage -2), or page 0 on platformMode 1. The argument is not read.
	 */
	private void initFace(int i) {
		if (platformMode == 0) {
			faceBase = null;
			faceBase = ImageLoader.load("/face/1.png");
			faceShade = null;
			faceShade = ImageLoader.load("/face/1a.png");
			faceLine = null;
			faceLine = ImageLoader.load("/face/1b.png");
			towelImage = null;
			towelImage = ImageLoader.load("/face/towel.png");
		}

		// Nulling the old lists before System.gc lets them be collected before the new lists are
		// allocated.
		eyeshadowStrokes = null;
		blushStrokes = null;
		lipstickStrokes = null;
		eyelinerStrokes = null;
		mascaraStrokes = null;

		System.gc();

		eyeshadowStrokes = new Vector();
		blushStrokes = new Vector();
		lipstickStrokes = new Vector();
		eyelinerStrokes = new Vector();
		mascaraStrokes = new Vector();

		makeupType = 0;
		faceState = 0; faceIndex = 0;
		loadTimer = 0;

		menuStep = 0;
		isBrushActive = 0;
		lipstickCount = 0; eyelinerCount = 0; mascaraCount = 0;
		menuPage = -2;
		if (platformMode == 1)
		{
			menuPage = 0;
		}

		System.out.println("init face...");
	}

	/**
	 * Loads the thumbnail for face 0 or 1 only when it is not already held. Other face numbers
	 * load nothing, so drawDesignThumb has no image for them.
	 */
	private void loadSmallFace(int i) {
		switch (i) {
			case 0: {
				if (smallFace1 == null) {
					smallFace1 = ImageLoader.load("/face/small/1.png");
					System.out.println("face..1");
				}
				break;
			}
			case 1: {
				if (smallFace2 == null) {
					smallFace2 = ImageLoader.load("/face/small/2.png");
					System.out.println("face..2");
				}
				break;
			}
		}
		System.gc();
	}

	/**
	 * Replaces the three face layers with the set numbered faceIndex + 1 and restarts loadTimer.
	 * Outside menuPage -3 it sets faceState 2, so the next frames show a loading text. A faceIndex
	 * outside 0 to 4 leaves all three layers null, and the draw methods then skip them.
	 */
	private void loadFace() {
		if (menuPage != -3) faceState = 2;

		faceBase = null;
		faceShade = null;
		faceLine = null;
		switch (faceIndex) {
			case 0:
				faceBase = ImageLoader.load("/face/1.png");
				faceShade = ImageLoader.load("/face/1a.png");
				faceLine = ImageLoader.load("/face/1b.png");
				break;
			case 1:
				faceBase = ImageLoader.load("/face/2.png");
				faceShade = ImageLoader.load("/face/2a.png");
				faceLine = ImageLoader.load("/face/2b.png");
				break;
			case 2:
				faceBase = ImageLoader.load("/face/3.png");
				faceShade = ImageLoader.load("/face/3a.png");
				faceLine = ImageLoader.load("/face/3b.png");
				break;
			case 3:
				faceBase = ImageLoader.load("/face/4.png");
				faceShade = ImageLoader.load("/face/4a.png");
				faceLine = ImageLoader.load("/face/4b.png");
				break;
			case 4:
				faceBase = ImageLoader.load("/face/5.png");
				faceShade = ImageLoader.load("/face/5a.png");
				faceLine = ImageLoader.load("/face/5b.png");
				break;
		}
		loadTimer = 0;
		System.gc();
	}

	/**
	 * In state 2 it shows Loading and counts loadTimer. drawFaceOverlay counts the same timer, so
	 * on pages that call both, the text lasts about nine frames instead of seventeen.
	 */
	private void drawFaceBase(Graphics graphics) {
		switch (faceState) {
			case 0:
				if (faceBase != null) {
					graphics.drawImage(faceBase, 0, 0, 20);
				}
				break;
			case 2:
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "Loading", 64, 64, 3);
				if (loadTimer++ > 15) {
					faceState = 0;
				}
				break;
		}
	}

	/**
	 * Draws the shade layer. On the face chooser it also draws the caption, the line layer, a
	 * black footer and the arrows. In state 2 it blanks a band across the middle and shows the
	 * new-model text.
	 */
	private void drawFaceOverlay(Graphics graphics) {
		switch (faceState) {
			case 0:
				if (faceShade != null) {
					graphics.drawImage(faceShade, 0, 0, 20);
					if (menuPage == -2) {

						graphics.drawImage(txtBackground, 64, 115, 33);
						Engine.font.setStyle(2);
						Engine.font.drawString(graphics, "Select Model:", 72, 108, 40);
						graphics.drawImage(faceLine, 72, 110, 36);

						graphics.setColor(0x4f4f4f);
						graphics.fillRect(0, 115, 128, 1);
						graphics.setColor(0);
						graphics.fillRect(0, 116, 128, 12);

						// Flips every frame to nudge the arrows by 1 px. Index 0 draws only the
						// shape at x 118, the last index 4 only the one at x 10, and other
						// indexes draw both.
						blinkToggle = !blinkToggle;
						int arrowOffset = 0;
						if (blinkToggle) {
							arrowOffset = 1;
						}
						if (faceIndex == 0) {
							drawSlopeLeft(graphics, 118 - arrowOffset, 85);
						} else if (faceIndex == 4) {
							drawSlopeRight(graphics, 10 + arrowOffset, 85);
						} else {
							drawSlopeLeft(graphics, 118 - arrowOffset, 85);
							drawSlopeRight(graphics, 10 + arrowOffset, 85);
						}
						Engine.font.setStyle(2);
						Engine.font.drawString(graphics, "Select(*)", 2, 126, 36);
					}
				}
				break;
			case 2:
				graphics.setColor(0);
				graphics.fillRect(0, 54, 128, 20);
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "Loading New Model", 64, 64, 3);
				if (loadTimer++ > 15) {
					faceState = 0;
				}
				break;
		}
	}

	/**
	 * Draws a small downward-pointing triangle at the fixed row y 120. It uses six outlines, each
	 * 2 px narrower and 1 px lower and further right, from width 10 down to 0.
	 */
	private static void drawSlopeBottom(Graphics g, int x, int y)
	{
		int k = 10, l = 0;
		g.setColor(0xeeeeee);
		while (k >= 0) {
			g.drawRect(x + l, 120 + l, k, 1);
			k = k - 2;
			l = l + 1;
		}
	}

	/**
	 * Draws a 10-column triangle whose tip is at x and which widens to the right, centred on y 85.
	 * Column j spans 85 - j to 85 + j.
	 */
	private static void drawSlopeRight(Graphics g, int x, int y)
	{
		g.setColor(0xeeeeee);
		for (int j = 0; j < 10; j++) {
			g.drawRect(x + j, 85 - j, 1, j * 2);
		}
	}

	/**
	 * Mirror of drawSlopeRight: the tip is at x and the triangle widens to the left, centred on y
	 * 85.
	 */
	private static void drawSlopeLeft(Graphics g, int x, int y)
	{
		g.setColor(0xeeeeee);
		for (int j = 0; j < 10; j++) {
			g.drawRect(x - j, 85 - j, 1, j * 2);
		}
	}

	/**
	 * Sets up the menu labels, loads the stored game data and parses the ranking and user fields
	 * out of it, then reads the saved designs.
	 */
	public MakeupCanvas() {
		isMenuOpen = true;
		isMainMenuOpen = false;
		isMakeupMenuOpen = false;

		savedDesignIds = new Vector();
		savedSlots = new int[10];
		savedDesignData = new Vector();
		menuLabelsFull = new String[] {"CONTINUE", "NEW MAKEUP", "MY MAKEUP", "POPULAR MAKEUP", "SEND TO FRIEND", "CLOSE MENU", "EXIT"};
		menuLabelsShort = new String[] {"CONTINUE", "NEW MAKEUP", "CLOSE MENU", "EXIT"};
		myDesignActions = new String[] {"EDIT", "SUBMIT", "DELETE", "CLOSE MENU"};
		voteLabels = new String[] {"5", "4", "3", "2", "1"};

		makeupType = 0;
		pageState = 0;

		loadTimer = 0;
		loadingDots = 0;

		DesignStore.loadGameData();
		// gameData is cut at the first occurrence of each delimiter, in the order @ / * ~ ^ ( ) !
		// # % & $ +. For example, A@9/B*8~C^7(D)6!E#5%N&M$U+ gives rank names A to E with scores 9
		// to 5, user name N, email field M and user data U. A missing delimiter or a non-numeric
		// score throws; the exception is printed and the fields set before it are kept.
		if (DesignStore.gameData != null && !DesignStore.gameData.equals("")) {
			try {
				rankNames[0] = DesignStore.gameData.substring(0, DesignStore.gameData.indexOf('@'));
				rankScores[0] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('@') + 1, DesignStore.gameData.indexOf('/')));

				rankNames[1] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('/') + 1, DesignStore.gameData.indexOf('*'));
				rankScores[1] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('*') + 1, DesignStore.gameData.indexOf('~')));

				rankNames[2] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('~') + 1, DesignStore.gameData.indexOf('^'));
				rankScores[2] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('^') + 1, DesignStore.gameData.indexOf('(')));

				rankNames[3] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('(') + 1, DesignStore.gameData.indexOf(')'));
				rankScores[3] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf(')') + 1, DesignStore.gameData.indexOf('!')));

				rankNames[4] = DesignStore.gameData.substring(DesignStore.gameData.indexOf('!') + 1, DesignStore.gameData.indexOf('#'));
				rankScores[4] = Integer.parseInt(DesignStore.gameData.substring(DesignStore.gameData.indexOf('#') + 1, DesignStore.gameData.indexOf('%')));

				Engine.userName = DesignStore.gameData.substring(DesignStore.gameData.indexOf('%') + 1, DesignStore.gameData.indexOf('&'));
				Engine.userEmail = DesignStore.gameData.substring(DesignStore.gameData.indexOf('&') + 1, DesignStore.gameData.indexOf('$'));
				Engine.userData = DesignStore.gameData.substring(DesignStore.gameData.indexOf('$') + 1, DesignStore.gameData.indexOf('+'));

				System.out.println("gameData:" + DesignStore.gameData);
			} catch (Exception e) { e.printStackTrace(); }
		}

		loadSavedDesigns();
	}

	/**
	 * Rebuilds the three parallel vectors from the store. It reads the slot ranks, orders slot
	 * numbers by descending rank, and for each of the first max of them decodes the record, loads
	 * its face thumbnail and appends data, name and slot number. Callers clear the vectors first
	 * when reloading. While ranks run from 1 to n, as assignRanks and findFreeSlot leave them, max
	 * equals the number of saved designs.
	 */
	private void loadSavedDesigns()
	{
		DesignStore.openStore();
		savedSlots = DesignStore.loadSlots();

		int[][] data;

		int count = countSavedDesigns();

		// With no saved design, savedSlotIndexes stays as it was and saveDesign fills it later if
		// it is null.
		if (count > 0)
		{
			data = null;
			String[] savedNames = DesignStore.loadNames();
			savedSlotIndexes = sortedIndexes(savedSlots);
			System.out.print("savedInfoIndex=");
			for (int i = 0; i < savedSlotIndexes.length; i++)
			{
				System.out.print((savedSlotIndexes[i] + ","));
			}
			int max = maxValue(savedSlots);
			for (int i = 0; i < max; i++)
			{
				byte[] bData = DesignStore.loadRecord(savedSlotIndexes[i]);
				try
				{
					data = DesignStore.decode(bData);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// A null result is skipped, so no entry is added for it.
				if (data != null)
				{
					loadSmallFace(data[0][0]);
					savedDesignData.addElement(data);
					System.out.println("tmp=" + savedNames[savedSlotIndexes[i]]);
					savedDesignNames.addElement(savedNames[savedSlotIndexes[i]]);
					savedDesignIds.addElement(new Integer(savedSlotIndexes[i]));
				}
			}
		}
		System.out.print("savedInfo=");
		for (int i = 0; i < savedSlots.length; i++)
		{
			System.out.print(savedSlots[i] + ",");
		}
	}

	/**
	 * Loads all UI, palette and brush images. initFace(1) resets the design before the colour
	 * loaders create their palettes and fresh stroke lists. paintStage indexes these arrays
	 * without null checks, so they are needed before page 1 or an active brush is drawn.
	 */
	public final void loadImages() {
		//color
		ImageLoader.load("/panel/color_on.png");
		ImageLoader.load("/panel/p_color.png");
		ImageLoader.load("/panel/p_design.png");
		ImageLoader.load("/panel/p_shape.png");

		// Index 1 is drawn while the undo row is focused, index 0 otherwise.
		undoImages = new Image[2];
		undoImages[0] = ImageLoader.load("/panel/undo2.png");
		undoImages[1] = ImageLoader.load("/panel/undo1.png");
		System.gc();

		tabButtons = new Image[2];
		tabButtons[0] = ImageLoader.load("/panel/btn0.png");
		tabButtons[1] = ImageLoader.load("/panel/btn1.png");

		ButtonImages.btn1 = ImageLoader.load("/btn/1.png");
		ButtonImages.btn2 = ImageLoader.load("/btn/2.png");
		ButtonImages.btn3 = ImageLoader.load("/btn/3.png");
		ButtonImages.arrowDown = ImageLoader.load("/btn/arr_d.png");
		ButtonImages.arrowRight = ImageLoader.load("/btn/arr_r.png");
		ButtonImages.dot = ImageLoader.load("/btn/dot.png");
		ButtonImages.star0 = ImageLoader.load("/btn/star0.png");
		ButtonImages.star1 = ImageLoader.load("/btn/star1.png");
		ButtonImages.top0 = ImageLoader.load("/btn_top0.png");
		ButtonImages.top1 = ImageLoader.load("/btn_top1.png");
		ButtonImages.latest0 = ImageLoader.load("/btn_latest0.png");
		ButtonImages.latest1 = ImageLoader.load("/btn_latest1.png");
		ButtonImages.myDesign0 = ImageLoader.load("/btn_mydesign0.png");
		ButtonImages.myDesign1 = ImageLoader.load("/btn_mydesign1.png");
		ButtonImages.sel = ImageLoader.load("/sel.png");

		txtBackground = ImageLoader.load("/panel/txt-bg.png");

		// tabImagesSelected (t01 to t05) marks the current makeup tab and tabImagesActive (t1 to
		// t5) the others. Their widths also space the tabs in paintStage.
		tabImagesSelected = new Image[5];
		for (int i = 0; i < tabImagesSelected.length; i++) {
			tabImagesSelected[i] = ImageLoader.load("/panel/t0" + (i + 1) + ".png");
		}
		tabImagesActive = new Image[5];
		for (int i = 0; i < tabImagesSelected.length; i++) {
			tabImagesActive[i] = ImageLoader.load("/panel/t" + (i + 1) + ".png");
		}
		makeupImages = new Image[5];
		makeupImages[0] = ImageLoader.load("/makeup/eyeshadow.png");
		makeupImages[1] = ImageLoader.load("/makeup/blush.png");
		makeupImages[2] = ImageLoader.load("/makeup/lipstick.png");
		makeupImages[3] = ImageLoader.load("/makeup/eyeliner.png");
		makeupImages[4] = ImageLoader.load("/makeup/mascara.png");

		brushImages = new Image[5];
		brushImages[0] = ImageLoader.load("/makeup/eyeshadow_brush.png");
		brushImages[1] = ImageLoader.load("/makeup/blush-brush.png");
		brushImages[2] = ImageLoader.load("/makeup/lipstick-brush.png");
		brushImages[3] = ImageLoader.load("/makeup/eyeliner-brush.png");
		brushImages[4] = ImageLoader.load("/makeup/mascara-brush.png");

		initFace(1);
		loadEyeshadowImages();
		loadBlushImages();
		loadLipstickImages();
		loadEyelinerImages();

		// Three mascara colours, each a left and right image at indexes 2c and 2c + 1, matching
		// the index recordStroke stores.
		mascaraImages = new Image[6];
		mascaraImages[0] = ImageLoader.load("/color/mascara/black-l.png");
		mascaraImages[1] = ImageLoader.load("/color/mascara/black-r.png");
		mascaraImages[2] = ImageLoader.load("/color/mascara/blue-l.png");
		mascaraImages[3] = ImageLoader.load("/color/mascara/blue-r.png");
		mascaraImages[4] = ImageLoader.load("/color/mascara/brown-l.png");
		mascaraImages[5] = ImageLoader.load("/color/mascara/brown-r.png");

		mascaraStrokes = new Vector();
		mascaraCount = 0;

		menuStep = 0;
	}

	/**
	 * Drops the menu, button, tab, undo, kit and brush images. The face, palette and mascara
	 * images are kept. loadImages has to run again before any menu or the kit is drawn.
	 */
	public final void releaseImages() {
		this.tabButtons = null;
		this.undoImages = null;
		ButtonImages.btn1 = null;
		ButtonImages.btn2 = null;
		ButtonImages.arrowDown = null;
		ButtonImages.arrowRight = null;
		ButtonImages.dot = null;
		ButtonImages.star0 = null;
		ButtonImages.star1 = null;
		ButtonImages.btn3 = null;
		ButtonImages.top0 = null;
		ButtonImages.top1 = null;
		ButtonImages.latest0 = null;
		ButtonImages.latest1 = null;
		ButtonImages.myDesign0 = null;
		ButtonImages.myDesign1 = null;
		ButtonImages.sel = null;
		this.txtBackground = null;
		this.tabImagesSelected = null;
		this.tabImagesActive = null;
		this.makeupImages = null;
		this.brushImages = null;
		System.gc();
	}

	/**
	 * Turns one key press into state changes; drawing and animation follow on the next paint.
	 * While a popup is up the code becomes -999, which matches no case, so input is ignored until
	 * the popup closes. Several blocks inside one case can act on the same press when their
	 * conditions overlap.
	 */
	public final void onKeyAction(int keyCode) {
		int activeKey = -999;
		if (!showPopup)
		{
			activeKey = keyCode;
		}
		// Each negative code is handled the same as the key it is paired with.
		switch (activeKey) {
			case -7:
			case KEY_POUND:
				System.out.println("right MyMenuPage = " + menuPage);
				// With a download or vote popup pending, # only toggles the name menu. From a list
				// screen (screenMode 2, or 3 once loaded) it also returns to the editor with the
				// menu reset.
				if (isLoadingOverlay)
				{
					if (isMenuOpen)
					{
						isSubMenuOpen = !isSubMenuOpen;
					}
					if (isSubMenuOpen) {
						isMainMenuOpen = false;
					}
					if (screenMode == 2 || (screenMode == 3 && ScoreFetcher.loaded)) {
						isMenuOpen = true;
						isSubMenuOpen = false;
						isMainMenuOpen = false;
						menuOffsetY = 0;
						screenMode = 0;
						isLoadingOverlay = false;
						popupTimer = 0;
					}
					isLoadingOverlay = false;
					return;
				}
				// On platformMode 1 the done page has no # action.
				if (menuPage == 2 && platformMode == 1) return;
				// From the brush page in state 0, # opens the done view (page 2) and hides the
				// brush. On pages 1 and 3 it does nothing, and on the face chooser it only hides
				// the brush.
				if (menuPage == 0)
				{
					if (pageState == 0)
					{
						pageState = 1;
						menuPage = 2;
						if (isBrushActive == 1)
							isBrushActive = 0;
						return;
					}
				}
				else if (menuPage == 3)
				{
					return;
				} else if (menuPage == -2)
				{
					if (pageState == 0)
					{
						if (isBrushActive == 1)
							isBrushActive = 0;
						return;
					}
				} else if (menuPage == 1)
				{
					return;
				}

				// Other pages and states fall through to here: the name menu is toggled, which
				// closes the main menu, and any list screen returns to the editor.
				if (isBrushActive == 1) { isBrushActive = 0; }

				if (isMenuOpen)
				{
					isSubMenuOpen = !isSubMenuOpen;
				}
				if (isSubMenuOpen) {
					isMainMenuOpen = false;
				}
				if (screenMode == 2 || (screenMode == 3 && ScoreFetcher.loaded)) {
					isMenuOpen = true;
					isSubMenuOpen = false;
					isMainMenuOpen = false;
					menuOffsetY = 0;
					screenMode = 0;
					isLoadingOverlay = false;
					popupTimer = 0;
				}
				break;

			case -6:
			case KEY_STAR:
				System.out.println("left MyMenuPage = " + menuPage);
				// On the online list with scores loaded and a votable tab, * opens or closes the
				// vote panel. It also sets isLoadingOverlay, so a following # takes the early
				// branch above.
				if (screenMode == 3 && !isScrolling && ScoreFetcher.loaded && voteMode != 2) {
					isVotePanelOpen = !isVotePanelOpen;
					isLoadingOverlay = true;
					return;
				}
				// * confirms the face on the chooser and switches between the brush page and
				// preview page 3. It is ignored on the kit page.
				if (menuPage == -2) {
					menuPage = 0;
					return;
				}
				if (menuPage == 0)
				{
					if (pageState == 0)
					{
						pageState = 2;
						menuPage = 3;
						if (isBrushActive == 1)
							isBrushActive = 0;
						return;
					}
				}
				else if (menuPage == 3)
				{
					if (pageState == 2)
					{
						pageState = 0;
						menuPage = 0;
						return;
					}
				} else if (menuPage == -2)
				{
					if (pageState == 0)
					{
						if (isBrushActive == 1)
							isBrushActive = 0;
						return;
					}
				} else if (menuPage == 1)
				{
					return;
				}

				if (isBrushActive == 1) { isBrushActive = 0; }

				// On platformMode 0, * toggles the main menu and, on the saved list, the action
				// bar.
				if (platformMode == 0) {
					if (isMenuOpen)
					{
						isMainMenuOpen = !isMainMenuOpen;
					}
					if (isMainMenuOpen) {
						isSubMenuOpen = false;
					}
					if (screenMode == 2 && !isScrolling) {
						isMyDesignsOpen = !isMyDesignsOpen;
					}
					if (screenMode == 3 && !isScrolling && ScoreFetcher.loaded && voteMode != 2) {
						isVotePanelOpen = !isVotePanelOpen;
						return;
					}
					break;
				}
				if (platformMode == 1) {
					if (isMenuOpen)
					{
						isMainMenuOpen = !isMainMenuOpen;
					}
					if (isMainMenuOpen) {
						isSubMenuOpen = false;
						return;
					}
				}
				break;

			case -5:
			case KEY_NUM5:
			{
				// exitCode picks what follows the menu handling: 1 leaves for the game canvas, 2
				// plays the sound and stops, and 0 falls through to the page handling at the end.
				int exitCode = 0;
				if (isMenuOpen && isMainMenuOpen)
				{
					// Main menu rows follow menuLabelsFull. On platformMode 1 only rows 0 to 3
					// exist, and rows 2 and 3 there act as CLOSE MENU and EXIT.
					switch (menuIndex) {
						case 0:
							if (isMenuOpen)
							{
								isMainMenuOpen = !isMainMenuOpen;
							}
							if (isMainMenuOpen) {
								isSubMenuOpen = false;
							}

							exitCode = 2;

							isMainMenuOpen = false;
							break;
						case 1: //new
							designName = "";
							nameTaken = false;
							isEditing = false;
							isSubmitted = false;
							isResaving = false;
							initFace(1);

							exitCode = 1;
							pageState = 0;
							isMainMenuOpen = false;
							break;
						case 2: //my designs
							if (platformMode == 0) {
								// The lists are cleared and rebuilt from the store, so saves and
								// deletes since the last load show up. The saved designs screen
								// then opens with cursor, bar and scroll reset.
								if (countSavedDesigns() > 0) {
									savedDesignNames.removeAllElements();
									savedDesignData.removeAllElements();
									savedDesignIds.removeAllElements();

									loadSavedDesigns();
									screenMode = 2;
									isMyDesignsOpen = false;
									myDesignIndex = 0;
									actionBarOffsetY = 0;
									myDesignBarY = 0;
									myDesignListY = 0;
									isSubMenuOpen = false;
									isMainMenuOpen = false;
									isEditing = false;

								} else if (countSavedDesigns() == 0) {
									showPopup = true;
									showNoDesign = true;
								} else {
									menuOffsetY = 0;
									subMenuOffsetY = 0;
								}
							} else {
								if (isMenuOpen)
								{
									isMainMenuOpen = !isMainMenuOpen;
								}
								if (isMainMenuOpen) {
									isSubMenuOpen = false;
								}

								exitCode = 2;

								isMainMenuOpen = false;
							}
							break;
						case 3: //popular make up
							if (platformMode == 0) {
								// The fetcher is not kept. drawStatusPopup polls
								// ScoreFetcher.loaded and opens the online list on tab 0 once it
								// is set and voteOk holds.
								new ScoreFetcher("http://scores.example/rdscore/getscore.asp");
								isLoadingOverlay = true;
								showPopup = true;
								nameTaken = false;
								voteMode = 0;
							} else {
								screenMode = 5;
							}
							break;
						case 4: //send to friend
							if (platformMode == 0) {
								// The next paint picks this up and renders the stage off-screen.
								sendPending = true;
							} else {
								screenMode = 5;
							}
							break;
						case 5: //close menu
							if (isMenuOpen)
							{
								isMainMenuOpen = !isMainMenuOpen;
							}
							if (isMainMenuOpen) {
								isSubMenuOpen = false;
							}

							exitCode = 2;

							isMainMenuOpen = false;
							break;
						case 6: //exit
							screenMode = 5;
							break;
						default:
							screenMode = 0;
							break;
					}
				}
				//name menu
				String name = "";
				// Name menu rows: 0 hands off to MenuAction, 1 saves and opens the submit screen,
				// 2 saves to a slot after the name checks, and 3 closes the menu.
				if (isMenuOpen && isSubMenuOpen)
				{
					switch (subMenuIndex) {
						case 0: //continue
							new MenuAction();
							break;
						case 1: //submit
							isSubmitted = false;
							if (designName == null || designName.equals("")) {
								showPopup = true;
								showNameRequired = true;
							} else {
								// saveDesign stores the design unless every slot is full, and
								// leaves its encoded text in designData for the submit screen.
								saveDesign();
								Engine.midlet.submitScreen = new DesignStore();
								Engine.midlet.submitScreen.designData = designData;
								System.out.println("iData = " + designData);
								submitDesignName = designName;
								Engine.display.setCurrent(Engine.midlet.submitScreen);
							}
							break;

						case 2: //save folder
							this.isResaving = false;
							if (designName == null || designName.equals("")) {
								showPopup = true;
								showNameRequired = true;
							} else {
								nameTaken = false;

								// Compares designName with every saved name. showPopup is raised
								// here, so the popup decides between saving and the name-used
								// message.
								if (savedDesignNames.size() != 0) {
									Enumeration names = savedDesignNames.elements();
									while (names.hasMoreElements())
									{
										name = (String) names.nextElement();
										showPopup = true;
										System.out.println("name=" + name);
										if (name.equals(designName))
										{
											nameTaken = true;
											break;
										}
									}
								}
								// A new name clears the edit flags, so drawStatusPopup saves into
								// a fresh slot after 25 frames.
								if (!nameTaken)
								{
									showPopup = true;
									isSubmitted = false;
									isEditing = false;
									System.out.println("designName=" + designName);
								}
								else
								{
									System.out.println(":::>issub=" + isSubmitted);
									// While editing or after a submit, a taken name counts as the
									// same design, and the popup saves over editId.
									if (isEditing || isSubmitted) {
										showPopup = true;
										System.out.println("edit saved");
									} else {
										// savedDesignIds holds the slot of each name in
										// savedDesignNames, also for names saveDesign added.
										// Overwriting then reuses that design's slot.
										int indexID = savedDesignNames.indexOf(name);
										editId = ((Integer) savedDesignIds.elementAt(indexID)).intValue();
										this.isResaving = true;
									}
								}
								showNameRequired = false;
							}
							break;
						case 3: //close menu
							isSubMenuOpen = false;
							break;
					}
				}
				//my Designs
				if (!isMenuOpen && screenMode == 2)
				{
					// Action bar rows: 0 edit, 1 submit, 2 delete, 3 close. Each one needs at
					// least one saved design.
					if (isMyDesignsOpen)
					{
						if (designActionIndex == 0)
						{
							if (countSavedDesigns() > 0)
							{
								System.out.println("edit....");
								name = (String) savedDesignNames.elementAt(myDesignIndex);
								designName = name;
								isEditing = true;
								pageState = 0;

								editId = ((Integer) savedDesignIds.elementAt(myDesignIndex)).intValue();

								System.out.println("editID=" + editId);
								System.out.println("name=" + name);
								// menuPage -3 starts the staged load in paintStage. resetStage
								// clears the strokes on frame 2, loads slot editId on frame 15 and
								// returns to page 0 on frame 25.
								menuPage = -3;
								loadingDots = 0;
								isMenuOpen = true;
								screenMode = 0;
							}
						}
						if (designActionIndex == 1)
						{
							if (countSavedDesigns() > 0) {
								Engine.midlet.submitScreen = new DesignStore();
								// The lists are rebuilt before encoding, so myDesignIndex
								// addresses the freshly loaded order.
								designData = new StringBuffer("");
								savedDesignNames.removeAllElements();
								savedDesignData.removeAllElements();
								savedDesignIds.removeAllElements();
								loadSavedDesigns();
								designData = DesignStore.encode((int[][]) savedDesignData.elementAt(myDesignIndex));
								MainEngine.data = (int[][]) savedDesignData.elementAt(myDesignIndex);
								submitDesignName = (String) savedDesignNames.elementAt(myDesignIndex);
								Engine.midlet.submitScreen.designData = designData;
								System.out.println("iData====" + Engine.midlet.submitScreen.designData);
								System.out.println("MainEngine.data=" + MainEngine.data);
								System.out.println("submitDesignName=" + submitDesignName);
								Engine.display.setCurrent(Engine.midlet.submitScreen);
							}
						}
						if (designActionIndex == 2)
						{
							if (countSavedDesigns() > 0) {
								// Data and name are removed first. The slot number is then read
								// from savedDesignIds, which still holds the entry, and that entry
								// is removed after the store is updated.
								savedDesignData.removeElementAt(myDesignIndex);
								savedDesignNames.removeElementAt(myDesignIndex);
								int indx = ((Integer) savedDesignIds.elementAt(myDesignIndex)).intValue();
								// num is counted before the slot is cleared, so it includes the
								// design being deleted.
								int num = countSavedDesigns();
								savedSlots[indx] = 0;
								System.out.print("savedInfo0=");
								for (int i = 0; i < savedSlots.length; i++)
								{
									System.out.print((savedSlots[i]) + ",");
								}
								// Renumbers the remaining ranks to 1..n in the same order. The
								// next findFreeSlot rank and the max used by loadSavedDesigns then
								// stay tied to the count.
								savedSlots = assignRanks(savedSlots);
								System.out.print("savedInfo1=");
								for (int i = 0; i < savedSlots.length; i++)
								{
									System.out.print((savedSlots[i]) + ",");
								}
								DesignStore.saveSlots(savedSlots);
								DesignStore.saveName("", indx);
								System.out.println("deleteIndx=" + indx);
								savedDesignIds.removeElementAt(myDesignIndex);
								// When the last entry is deleted, the cursor moves to the new last
								// entry. For example, three designs with the cursor on index 2
								// leave index 1, with the highlight bar 70 px higher. Lists of
								// more than four scroll down instead.
								if (num > 1 && myDesignIndex == num - 1)
								{
									myDesignIndex = countSavedDesigns() - 1;
									if (num > 4)
										myDesignListY = myDesignListY + 70;
									else
										myDesignBarY = myDesignBarY - 70;
								}
							}
						}

						if (designActionIndex == 3)
						{
							if (countSavedDesigns() > 0) {
								isMyDesignsOpen = false;
							}
						}
					}
				}

				//vote
				if (!isMenuOpen && screenMode == 3)
				{
					if (isVotePanelOpen)
					{
						// Row i is a vote of 5 - i stars. submitVote sends voteScore for entry
						// voteIndex.
						switch (voteChoiceIndex) {
							case 0: voteScore = 5;
								voteChoice = 0;
								submitVote();
								break;
							case 1: voteScore = 4;
								voteChoice = 1;
								submitVote();
								break;
							case 2: voteScore = 3;
								voteChoice = 2;
								submitVote();
								break;
							case 3: voteScore = 2;
								voteChoice = 3;
								submitVote();
								break;
							case 4: voteScore = 1;
								voteChoice = 4;
								submitVote();
								break;
						}
					}
				}

				switch (exitCode)
				{
					// NEW MAKEUP plays the sound, resets transitionStep and switches to the game
					// canvas in state 198.
					case 1:
						SoundPlayer.playSound();
						Engine.gameCanvas.setState(198);
						Engine.gameCanvas.state = 198;
						transitionStep = 0;

						ScreenSwitcher.switchTo(Engine.gameCanvas, false, true, false);
						return;
					case 2:
						if (Engine.settings.soundOn) {
							SoundPlayer.playSound();
						}
						return;
					default:
						// With no menu action, key 5 acts on the editor page. On the kit it clears
						// the current type's strokes when the undo row is focused; otherwise it
						// closes the kit onto the brush page. On the brush page it switches
						// applying on or off.
						if (menuPage == -1)
						{
							menuPage = 0;
						}
						else if (menuPage == 1) {

							if (isMakeupMenuOpen && selectedMakeup == -2) {
								switch (makeupType) {
									case 0: //eyeshadow
										eyeshadowStrokes.removeAllElements();
										break;
									case 1: //blush
										blushStrokes.removeAllElements();
										break;
									case 2: //lipstick
										lipstickStrokes.removeAllElements();
										break;
									case 3: //eyeliner
										eyelinerStrokes.removeAllElements();
										break;
									case 4: //mascara
										mascaraStrokes.removeAllElements();
										break;
								}
								return;
							}

							// menuStep 0, set by initFace and by closing the kit with key 0,
							// places the brush at its start point. After that, key 5 only switches
							// to the brush page.
							if (menuStep == 0)
							{
								resetBrushPosition();
								menuPage = 0;
								menuStep = 1;
								isMakeupMenuOpen = false;
								return;
							} else if (menuStep == 1)
							{
								menuPage = 0;
								return;
							}
						}
						else if (menuPage == 0) {
							if (selectedMakeup != -1) {
								if (isBrushActive == 1) {
									if (applyState == 1) {
										applyState = 0;
										return;
									} else if (applyState == 0) {
										applyState = 1;
										return;
									}
								}
							}
						}
				}
				break;
			}

			case -4:
			case KEY_NUM6:
				// In the name menu only the 6 key itself, not its negative code, reaches
				// MenuAction.
				if (isMenuOpen && isSubMenuOpen && activeKey == KEY_NUM6)
				{
					switch (subMenuIndex) {
						case 0: //continue
							new MenuAction();
							break;
					}
				}
				// On the online list, right steps to the next tab, wrapping from 2 to 0, and
				// fetches it.
				if (!isMenuOpen && !isVotePanelOpen && screenMode == 3 && ScoreFetcher.loaded) {
					voteMode = (voteMode < 2) ? voteMode + 1 : 0;
					requestScores();
				}

				if (menuPage == -2) {
					if (faceIndex + 1 <= 4) {
						faceIndex++;
						loadFace();
					}
				} else if (menuPage == 1) {

					if (isMakeupMenuOpen) {
						if (selectedMakeup == -1) {
							// On the tab row, right cycles the makeup type 0 to 4. On the colour
							// row it cycles within the palette size: 14, 8, 16, 5, and 3 for
							// mascara, whose 6 images are left and right pairs.
							makeupType = (makeupType + 1) % 5;
							resetBrushPosition();
						} else {

							switch (makeupType) {
								case 0: //eyeshadow
									selectedMakeup = (selectedMakeup + 1) % 14;
									break;
								case 1: //blush
									selectedMakeup = (selectedMakeup + 1) % 8;
									break;
								case 2: //lipstick
									selectedMakeup = (selectedMakeup + 1) % 16;
									break;
								case 3: //eyeliner
									selectedMakeup = (selectedMakeup + 1) % 5;
									break;
								case 4: //mascara
									selectedMakeup = (selectedMakeup + 1) % 3;
									break;
							}
						}
					}
				} else if (menuPage == 0) {
					if (isBrushActive == 1) {
						brushDirection = 4;
					}
				}
				break;

			case -3:
			case KEY_NUM4:
				if (isMenuOpen && isSubMenuOpen && activeKey == KEY_NUM4)
				{
					switch (subMenuIndex)
					{
						case 0: //continue
							new MenuAction();
							break;
					}
				}

				if (!isMenuOpen && !isVotePanelOpen && screenMode == 3 && ScoreFetcher.loaded) {
					voteMode = (voteMode > 0) ? voteMode - 1 : 2;
					requestScores();
				}

				if (menuPage == -2) {
					if (faceIndex - 1 >= 0) {
						faceIndex--;
						loadFace();
					}
				} else if (menuPage == 1) {

					if (isMakeupMenuOpen) {

						if (selectedMakeup == -1) {
							// Left mirrors right, wrapping from 0 to the last type or colour.
							makeupType = ((makeupType - 1) < 0) ? 4 : makeupType - 1;
							resetBrushPosition();
						} else {

							switch (makeupType) {
								case 0: //eyeshadow
									selectedMakeup = ((selectedMakeup - 1) < 0) ? 13 : selectedMakeup - 1;
									break;
								case 1: //blush
									selectedMakeup = ((selectedMakeup - 1) < 0) ? 7 : selectedMakeup - 1;
									break;
								case 2: //lipstick
									selectedMakeup = ((selectedMakeup - 1) < 0) ? 15 : selectedMakeup - 1;
									break;
								case 3: //eyeliner
									selectedMakeup = ((selectedMakeup - 1) < 0) ? 4 : selectedMakeup - 1;
									break;
								case 4: //mascara
									selectedMakeup = ((selectedMakeup - 1) < 0) ? 2 : selectedMakeup - 1;
									break;
							}
						}
					}
				} else if (menuPage == 0) {
					if (isBrushActive == 1) {
						brushDirection = 3;
					}
				}
				break;

			case -2:
			case KEY_NUM8:
				// Down moves the focused list or cursor by one, stopping at its last row, and
				// starts its animation. isScrolling blocks repeats until the animation ends.
				if (!isMenuOpen && screenMode == 2 && isMyDesignsOpen) {
					if (!isScrolling) {
						designActionIndex = (designActionIndex < (myDesignActions.length - 1)) ?
								designActionIndex + 1 :
								designActionIndex;
						scrollVelocity = 10;
					}
				}
				if (!isMenuOpen && screenMode == 3 && isVotePanelOpen) {
					if (!isScrolling) {
						voteChoiceIndex = (voteChoiceIndex < (voteLabels.length - 1)) ?
								voteChoiceIndex + 1 : voteChoiceIndex;
						scrollVelocity = 10;
					}
				}
				if (isMainMenuOpen)
				{
					if (!isScrolling) {
						if (platformMode == 0) {
							menuIndex = (menuIndex < (menuLabelsFull.length - 1)) ?
									menuIndex + 1 :
									menuIndex;
						} else {
							menuIndex = (menuIndex < (menuLabelsShort.length - 1)) ?
									menuIndex + 1 :
									menuIndex;
						}
						scrollVelocity = 10;
					}
				}
				if (isSubMenuOpen)
				{
					if (!isScrolling) {
						subMenuIndex = (subMenuIndex < 3) ?
								subMenuIndex + 1 :
								subMenuIndex;
						scrollVelocity = 10;
					}
				}

				if (isMenuOpen && !isMainMenuOpen && !isSubMenuOpen)
				{
					if (!isCursorMode) {
						keyDirection = 1;
					} else {
						if (voteTouchLatch) {
							voteScrollLatch = 0;
							voteTouchLatch = false;
						}
					}
				}
				if (screenMode == 2 && !isMyDesignsOpen)
				{
					if (!isScrolling) {
						// Saved list rows are 70 px tall and animate at 14 px a frame, so one row
						// takes five frames.
						myDesignIndex = (myDesignIndex < (countSavedDesigns() - 1)) ?
								myDesignIndex + 1 :
								myDesignIndex;
						scrollVelocity = 14;
					}
				}
				if (screenMode == 3 && !isVotePanelOpen)
				{
					if (!isScrolling && ScoreFetcher.loaded) {
						voteIndex = (voteIndex < (voteList.size() - 1)) ?
								voteIndex + 1 :
								voteIndex;
						scrollVelocity = 14;
						// When the tab header was selected, down returns to the first entry.
						if (showTopArrow)
						{
							voteIndex = 0;
							showTopArrow = false;
						}
					}
				}
				// In the kit, down goes from the tab row to colour 0, and from a colour to the
				// undo row, remembering the colour.
				if (menuPage == 1 && isMakeupMenuOpen) {
					if (selectedMakeup == -1) {
						selectedMakeup = 0;
					} else {
						savedMakeupIndex = selectedMakeup;
						selectedMakeup = -2;
					}
				} else if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 2;
				}
				System.out.println("myDesignIndex = " + myDesignIndex);
				break;

			case -1:
			case KEY_NUM2:
				if (isMenuOpen && isSubMenuOpen && activeKey == KEY_NUM2)
				{
					switch (subMenuIndex) {
						case 0: //continue
							new MenuAction();
							break;
					}
				}
				if (!isMenuOpen && screenMode == 2 && isMyDesignsOpen) {
					if (!isScrolling) {
						designActionIndex = (designActionIndex > 0) ?
								designActionIndex - 1 :
								0;
						scrollVelocity = -10;
					}
				}
				if (!isMenuOpen && screenMode == 3 && isVotePanelOpen) {
					if (!isScrolling) {
						voteChoiceIndex = (voteChoiceIndex > 0) ?
								voteChoiceIndex - 1 :
								0;
						scrollVelocity = -10;
					}
				}
				if (isMainMenuOpen) {
					if (!isScrolling) {
						menuIndex =
								(menuIndex > 0) ? menuIndex - 1 : 0;
						scrollVelocity = -10;
					}
				}

				if (isSubMenuOpen)
				{
					if (!isScrolling) {
						subMenuIndex =
								(subMenuIndex > 0) ? subMenuIndex - 1 : 0;
						scrollVelocity = -10;
					}
				}

				if (isMenuOpen && !isMainMenuOpen && !isSubMenuOpen)
				{
					if (!isCursorMode) {
						keyDirection = 1;
					} else {
						if (voteScrollLatch == 0)
						{
							voteTouchLatch = true;
						}
					}
				}

				if (screenMode == 2 && !isMyDesignsOpen) {
					if (!isScrolling) {
						myDesignIndex =
								(myDesignIndex > 0) ? myDesignIndex - 1 : 0;
						scrollVelocity = -14;
					}
				}

				if (screenMode == 3 && !isVotePanelOpen) {
					if (!isScrolling && ScoreFetcher.loaded) {
						// Up from the first online entry selects the tab header, which
						// drawVoteList marks with the sel image.
						if (voteIndex == 0)
						{
							System.out.println("showtop ");
							showTopArrow = true;
						}
						voteIndex = (voteIndex > 0) ? voteIndex - 1 : 0;
						scrollVelocity = -14;
					}
				}
				// Up in the kit leaves the undo row for the remembered colour, and from a colour
				// goes back to the tab row.
				if (menuPage == 1 && isMakeupMenuOpen) {
					if (selectedMakeup == -2) {
						selectedMakeup = savedMakeupIndex;
					} else {
						selectedMakeup = -1;
					}
				} else if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 1;
				}
				System.out.println("myDesignIndex = " + myDesignIndex);
				break;

			// Key 0 opens or closes the makeup kit. It first stops applying and is ignored on
			// pages 2 and 3. It closes both menus and flips isCursorMode, and does nothing more on
			// the face chooser or page -1.
			case KEY_NUM0:
				if (applyState == 1) {
					applyState = 0;
				}
				if (menuPage == 3 || menuPage == 2)
					return;
				//makeup
				isMainMenuOpen = false;
				isSubMenuOpen = false;
				if (isMenuOpen && !isSubMenuOpen && !isMainMenuOpen)
				{
					isCursorMode = !isCursorMode;
				}

				if (menuPage == -1 || menuPage == -2)
				{
					return;
				}
				// Opening moves to page 1 on the eyeshadow tab with the tab row focused and the
				// brush at its start point.
				isMakeupMenuOpen = !isMakeupMenuOpen;
				if (isMakeupMenuOpen)
				{
					menuPage = 1;
					makeupType = 0;
					selectedMakeup = -1;
					resetBrushPosition();
					return;
				}
				System.out.println("MyMenuPage =" + menuPage);
				// Closing with the brush active goes from page 1 back to the brush page with the
				// brush hidden. From any other page the kit reopens on colour 0 instead. Without
				// an active brush, closing goes to page 0.
				if (isBrushActive == 1)
				{
					if (menuPage == 1)
					{
						menuPage = 0;
						isBrushActive = 0;
						menuStep = 0;
						isMakeupMenuOpen = false;
						return;
					}
					else
					{
						menuPage = 1;
						makeupType = 0;
						selectedMakeup = 0;
						resetBrushPosition();
						isMakeupMenuOpen = true;
						return;
					}
				}
				else
				{
					menuPage = 0;
					isBrushActive = 0;
					menuStep = 0;
					System.out.println("shaowb222222");
				}
				break;

			// Keys 1, 3 and 7 jump to tabs 0, 1 and 2 on the online list. On the brush page they
			// move the brush up-left, up-right and down-left.
			case KEY_NUM1:
				if (!isMenuOpen && !isVotePanelOpen && screenMode == 3 && ScoreFetcher.loaded) {
					voteMode = 0;
					requestScores();
				}
				if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 5;
				}
				break;

			case KEY_NUM3:
				if (!isMenuOpen && !isVotePanelOpen && screenMode == 3 && ScoreFetcher.loaded) {
					voteMode = 1;
					requestScores();
				}
				if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 6;
				}
				break;

			case KEY_NUM7:
				if (!isMenuOpen && !isVotePanelOpen && screenMode == 3 && ScoreFetcher.loaded) {
					voteMode = 2;
					requestScores();
				}
				if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 7;
				}
				break;

			// Key 9 moves the brush down-right on the brush page and otherwise reaches MenuAction
			// from the name menu.
			case KEY_NUM9:
				if (menuPage == 0 && isBrushActive == 1) {
					brushDirection = 8;
					return;
				}
				if (isMenuOpen && isSubMenuOpen)
				{
					switch (subMenuIndex) {
						case 0: //continue
							new MenuAction();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Sends the chosen score for the highlighted entry, closes the vote panel and refetches the
	 * current tab. While ScoreFetcher.loaded is false, the popup shows the vote message.
	 */
	private void submitVote()
	{
		isLoadingOverlay = true;
		showPopup = true;
		isVoteSubmitting = true;
		// ids is indexed by voteIndex, the entry highlighted when the vote was chosen.
		new HttpPoster("http://scores.example/rdscore/dovote.asp?id=" + ScoreFetcher.ids[voteIndex] + "&score=" + voteScore);

		isVotePanelOpen = false;
		System.out.println("ID=" + ScoreFetcher.ids[voteIndex]);
		switch (voteMode)
		{
			case 0:
				new ScoreFetcher("http://scores.example/rdscore/getscore.asp"); //refresh votelist
				isLoadingOverlay = true;
				showPopup = true;
				break;
			case 1:
				new ScoreFetcher("http://scores.example/rdscore/getnew.asp"); //refresh votelist
				isLoadingOverlay = true;
				showPopup = true;
				break;
			case 2: //update all score...
				System.out.println("url=http://scores.example/rdscore/getall.asp?name=" + urlEncode(Engine.userName) + "&email=" + urlEncode(Engine.userEmail));
				// Tab 2 sends the percent-encoded user name and email as query values. This branch
				// does not raise the overlay again because it was set at the top of the method.
				new ScoreFetcher("http://scores.example/rdscore/getall.asp?name=" + urlEncode(Engine.userName) + "&email=" + urlEncode(Engine.userEmail));
				break;
		}
	}

	// percent-encodes a query parameter value (UTF-8)
	static String urlEncode(String value) {
		// Null passes through as null, which string concatenation in the callers turns into the
		// text null.
		if (value == null) {
			return null;
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			// Letters, digits and - _ . @ pass unchanged. Every other character becomes percent
			// escapes of its UTF-8 bytes: a space gives %20, and é (0xE9) gives the bytes 0xC3
			// 0xA9, so %C3%A9.
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
					|| ch == '-' || ch == '_' || ch == '.' || ch == '@') {
				sb.append(ch);
			} else {
				int[] bytes;
				if (ch < 0x80) {
					bytes = new int[] {ch};
				} else if (ch < 0x800) {
					bytes = new int[] {0xC0 | (ch >> 6), 0x80 | (ch & 0x3F)};
				} else {
					bytes = new int[] {0xE0 | (ch >> 12), 0x80 | ((ch >> 6) & 0x3F), 0x80 | (ch & 0x3F)};
				}
				for (int j = 0; j < bytes.length; j++) {
					sb.append('%');
					sb.append(hex.charAt((bytes[j] >> 4) & 0xF));
					sb.append(hex.charAt(bytes[j] & 0xF));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the largest entry, or -1 when all are below 0. For slot ranks that is 0 when every
	 * slot is empty, so findFreeSlot then starts at rank 1. Null or empty input throws
	 * IllegalArgumentException.
	 */
	private static int maxValue(int[] a) {
		int max = -1;
		if (a == null || a.length == 0)
			throw new IllegalArgumentException();
		for (int i = 0; i < a.length; i++) {
			if (a[i] > max) {
				max = a[i];
			}
		}
		return max;
	}

	/**
	 * Renumbers the nonzero ranks in place to n down to 1, keeping their order and leaving zeros
	 * as they are. For example, 0,3,0,5,1 gives ranks 5,3,1 at slots 3,1,4, which become 3,2,1, so
	 * the array reads 0,2,0,3,1. At most 10 nonzero entries fit the buffers.
	 */
	private static int[] assignRanks(int[] a) {
		int index = 0;
		int[] slots = new int[10];
		int[] ranks = new int[10];

		for (int i = 0; i < a.length; i++) {
			if (a[i] != 0) {
				ranks[index] = a[i];
				slots[index] = i;
				index++;
			}
		}
		// Exchanges pairs over the whole 10-entry buffer to order values by descending size,
		// carrying each slot index along in slots. The zero padding after the first index entries
		// sorts to the end.
		for (int i = 1; i < ranks.length; i++) {
			for (int j = 0; j < ranks.length - 1; j++) {
				if (ranks[i] > ranks[j]) {
					int tmp = ranks[i];
					ranks[i] = ranks[j];
					ranks[j] = tmp;
					int tmpIndex = slots[i];
					slots[i] = slots[j];
					slots[j] = tmpIndex;
				}
			}
		}
		for (int i = 0; i < index; i++)
		{
			a[slots[i]] = index - i;
		}
		return a;
	}

	// returns the slot indexes ordered by descending value
	private static int[] sortedIndexes(int[] a) {
		// Expects exactly 10 entries. The value buffer is fixed at 10, and the swaps index
		// indexes up to 9, so any other length fails.
		int[] indexes = new int[a.length];
		int[] values = new int[10];
		for (int i = 0; i < a.length; i++) {
			values[i] = a[i];
			indexes[i] = i;
		}
		// Example: ranks 2,0,3,1 followed by zeros give the slot order 2,0,3, then the empty
		// slots. The first n entries are therefore the occupied slots, highest rank first.
		for (int i = 1; i < values.length; i++) {
			for (int j = 0; j < values.length - 1; j++) {
				if (values[i] > values[j]) {
					int tmp = values[i];
					values[i] = values[j];
					values[j] = tmp;
					int tmpIndex = indexes[i];
					indexes[i] = indexes[j];
					indexes[j] = tmpIndex;
				}
			}
		}
		return indexes;
	}

	/**
	 * Draws the editor page chosen by menuPage, then the five stroke layers. It then moves the
	 * brush one step, recording a stamp when applying, and draws the page labels and kit panel.
	 * paint also draws it into the off-screen image when a send is pending.
	 */
	private void paintStage(Graphics graphics) {
		if (menuPage == -3)
		{
			// On the loading page each frame adds one to loadingDots, shows 0 to 3 dots and runs
			// the matching resetStage step. Returning here skips stroke drawing and brush
			// movement.
			loadingDots++;
			graphics.setColor(0);
			graphics.fillRect(0, 0, 128, 128);
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "Loading", 64, 64, 3);
			for (int i = 0; i < loadingDots % 4; i++)
			{
				Engine.font.drawString(graphics, ".", 89 + (i << 2), 64, 3);
			}
			resetStage(loadingDots);
			return;
		}
		switch (menuPage) {

			case -3:
				loadingDots++;
				graphics.setColor(0);
				graphics.fillRect(0, 0, 128, 128);
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "Loading", 64, 64, 3);
				for (int i = 0; i < loadingDots % 4; i++)
				{
					Engine.font.drawString(graphics, ".", 89 + (i << 2), 64, 3);
				}
				resetStage(loadingDots);
				break;

			case -2:
				switch (platformMode)
				{
					case 0:
						drawFaceBase(graphics);
						drawFaceOverlay(graphics);
						break;
					case 1:
						if (previewImage != null) {
							graphics.drawImage(previewImage, 64, 64, 3);
						}
						break;
				}
				break;

			case 0:
				if (platformMode == 0)
				{
					// On the brush page the towel replaces the shade layer while the brush is
					// active.
					drawFaceBase(graphics);
					if (isBrushActive == 1) {
						if (towelImage != null)
							graphics.drawImage(towelImage, 64, 0, 17);
					}
					else {
						drawFaceOverlay(graphics);
					}
				}
				else if (platformMode == 1)
				{
					graphics.drawImage(previewImage, 64, 64, 3);
				}
				// The brush is drawn before the top band, which blanks the first 17 px behind the
				// hint text.
				if (isBrushActive == 1)
				{
					graphics.drawImage(brushImages[makeupType], brushX, brushY, 20);
				}
				graphics.setColor(0);
				graphics.fillRect(0, 0, 128, 17);
				break;

			case 1:
				// On the kit page the brush is drawn first, so the face and towel are drawn over
				// it.
				if (isBrushActive == 1)
				{
					graphics.drawImage(brushImages[makeupType], brushX, brushY, 20);
				}

				if (platformMode == 0)
				{
					drawFaceBase(graphics);
					graphics.drawImage(towelImage, 64, 0, 17);
				}
				else if (platformMode == 1)
				{
					graphics.drawImage(previewImage, 64, 64, 3);
				}
				break;

			case 2:
				if (platformMode == 0)
				{
					drawFaceBase(graphics);
				}
				else if (platformMode == 1)
				{
					graphics.drawImage(previewImage, 64, 64, 3);
				}
				break;

			case 3:
				if (platformMode == 0)
				{
					drawFaceBase(graphics);
				}
				else if (platformMode == 1)
				{
					graphics.drawImage(previewImage, 64, 64, 3);
				}
				break;
		}

		//draw makeup
		if (faceState != 2) {

			// Layers go eyeshadow, blush, mascara, lipstick, eyeliner, each covering the ones
			// before it. Each list is drawn from its newest stamp back to its oldest, so older
			// stamps end up on top. All layers are hidden while a face is loading.
			if (eyeshadowStrokes != null) {
				for (int i = eyeshadowStrokes.size() - 1; i >= 0; i--) {
					StrokeRecord stroke = (StrokeRecord) eyeshadowStrokes.elementAt(i);
					if (stroke.visible) {
						graphics.drawImage(eyeshadowImages[stroke.color], stroke.x, stroke.y, 20);
					}
				}
			}
			if (blushStrokes != null) {
				for (int i = blushStrokes.size() - 1; i >= 0; i--) {
					StrokeRecord stroke = (StrokeRecord) blushStrokes.elementAt(i);
					if (stroke.visible) {
						graphics.drawImage(blushImages[stroke.color], stroke.x, stroke.y, 20);
					}
				}
			}
			if (mascaraStrokes != null) {
				for (int i = mascaraStrokes.size() - 1; i >= 0; i--) {
					StrokeRecord stroke = (StrokeRecord) mascaraStrokes.elementAt(i);
					if (stroke.visible) {
						graphics.drawImage(mascaraImages[stroke.color], stroke.x, stroke.y, 20);
					}
				}
			}
			if (lipstickStrokes != null) {
				for (int i = lipstickStrokes.size() - 1; i >= 0; i--) {
					StrokeRecord stroke = (StrokeRecord) lipstickStrokes.elementAt(i);
					if (stroke.visible) {
						graphics.drawImage(lipstickImages[stroke.color], stroke.x, stroke.y, 20);
					}
				}
			}
			if (eyelinerStrokes != null) {
				for (int i = eyelinerStrokes.size() - 1; i >= 0; i--) {
					StrokeRecord stroke = (StrokeRecord) eyelinerStrokes.elementAt(i);
					if (stroke.visible) {
						graphics.drawImage(eyelinerImages[stroke.color], stroke.x, stroke.y, 20);
					}
				}
			}
		}

		if (isBrushActive == 1) {
			// Each frame the held direction moves the brush 2 px along each axis it involves. When
			// applying, a stamp is recorded at the new position.
			switch (brushDirection) {
				case 1: brushY -= 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 2: brushY += 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 3: brushX -= 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 4: brushX += 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 5: brushY -= 2;
					brushX -= 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 6: brushY -= 2;
					brushX += 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 7: brushY += 2;
					brushX -= 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
				case 8: brushY += 2;
					brushX += 2;
					if (applyState == 1) {
						recordStroke();
					}
					break;
			}
		}

		if (menuPage == 0)
		{
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "Press 0 to open", 64, 0, 17);
			Engine.font.drawString(graphics, "MAKEUP KIT", 64, 8, 17);

			graphics.setColor(0);
			graphics.fillRect(0, 116, 128, 12);
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "Preview(*)", 2, 126, 36);
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "Done(#)", 126, 126, 40);

			if (isBrushActive == 1) {
				graphics.setColor(0);
				graphics.fillRect(0, 104, 128, 12);

				// The hint text follows applyState, which key 5 toggles.
				if (applyState == 0) {
					Engine.font.setStyle(2);
					Engine.font.drawString(graphics, "Press 5 to start applying", 64, 111, 3);
				} else if (applyState == 1) {
					Engine.font.setStyle(2);
					Engine.font.drawString(graphics, "Press 5 to stop applying", 64, 111, 3);
				}
			}
		}
		else if (menuPage == 1) {
			// Kit panel: the header, the five tabs, the selected type's palette strip with a white
			// frame on the chosen colour, and the undo row below.
			graphics.drawImage(tabButtons[1], 0, 1, 20);
			graphics.drawImage(txtBackground, 1, tabButtons[1].getHeight(), 20);

			int curX = 0;
			int tabOffsetX = 0;
			int offset = 0, styleRow = 0, styleW = 0, styleH = 0, styleX = 0, styleThick = 0, styleXOffset = 0, styleFlag = 0;

			for (int i = 0; i < 5; i++) {

				// Tabs shift left by 70 px for types 2 and 3 and by 120 px for type 4, keeping the
				// selected tab on screen.
				if (makeupType >= 4) {
					tabOffsetX = -120;
				} else if (makeupType >= 2) {
					tabOffsetX = -70;
				}

				if (i == makeupType) {
					graphics.drawImage(tabImagesSelected[i], curX + tabOffsetX, tabButtons[1].getHeight(), 20);

					//makeup type selected
					styleRow = tabButtons[1].getHeight() + txtBackground.getHeight() + 2;
					// For the selected tab, the palette strip is drawn at x offset, and a frame of
					// styleW by styleH - 4 at styleX + column * styleThick. Later colours scroll
					// the strip left (styleFlag 1) and pin the frame at column styleXOffset.
					switch (makeupType) {
						case 0: styleW = 11;
							styleH = 14;
							if (selectedMakeup >= 8) {
								styleX = 6;
							} else if (selectedMakeup <= 2) {
								styleX = 2;
							} else {
								styleX = 4;
							}
							styleThick = 12;
							// Eyeshadow: colour 3 frames x 4 + 3*12 = 40 on the unshifted strip.
							// Colour 11 shifts the strip by -24 and frames x 6 + 9*12 = 114.
							if (selectedMakeup >= 10) {

								offset = 0 - (selectedMakeup - 9) * 3;
								styleFlag = 1;
								styleXOffset = 9;

								if (selectedMakeup == 10) {
									offset = -12;
								} else if (selectedMakeup == 11) {
									offset = -24;
								} else if (selectedMakeup == 12) {
									offset = -36;
								} else if (selectedMakeup == 13) {
									offset = -48;
								}
							}
							break;
						case 1: styleW = 25;
							styleH = 32;
							switch (selectedMakeup) {
								case 0: styleX = 4;
									break;
								case 1: styleX = 0;
									break;
								case 2: styleX = -2;
									break;
								case 3: styleX = -7;
									break;
								case 4: styleX = -9;
									break;
								case 5: styleX = -9;
									break;
								case 6: styleX = -9;
									break;
								case 7: styleX = -7;
									break;
							}
							styleThick = 34;
							// Blush from colour 4 scrolls 30 px per colour past 3, plus 4. For
							// example, colour 5 gives offset -64 and the frame at -9 + 3*34 = 93.
							if (selectedMakeup >= 4) {

								offset = 0 - (selectedMakeup - 3) * 30;
								styleFlag = 1;
								styleXOffset = 3;
								offset = offset - 4;
							}
							break;
						case 2: styleW = 17;
							styleH = 29;
							switch (selectedMakeup) {
								case 0: styleX = 4;
									break;
								case 1: styleX = 8;
									break;
								case 2: styleX = 10;
									break;
								case 3: styleX = 15;
									break;
								case 4: styleX = 17;
									break;
								case 5: styleX = 21;
									break;
								case 6: styleX = 25;
									break;
								default: styleX = 25;
							}
							styleThick = 14;
							// Lipstick from colour 7 scrolls 18 px per colour past 6, 3 px less
							// from colour 11. For example, colour 8 gives offset -36 and the frame
							// at 25 + 6*14 = 109.
							if (selectedMakeup >= 7) {

								if (selectedMakeup >= 11) {
									offset = 0 - ((selectedMakeup - 6) * 18 - 3);
								} else {
									offset = 0 - (selectedMakeup - 6) * 18;
								}
								styleFlag = 1;
								styleXOffset = 6;
							}
							break;
						// Eyeliner and mascara palettes fit without scrolling.
						case 3: styleW = 20;
							styleH = 25;
							styleX = 4;
							styleThick = 23;
							break;
						case 4: styleW = 22;
							styleH = 27;
							styleX = 4;
							styleThick = 28;
							break;
					}

					graphics.drawImage(makeupImages[i], offset, tabButtons[1].getHeight() + txtBackground.getHeight(), 20);
					if (selectedMakeup >= 0) {
						graphics.setColor(0xffffff);
						if (styleFlag == 0) {
							graphics.drawRect(styleX + (selectedMakeup * styleThick), styleRow, styleW, styleH - 4);
						} else if (styleFlag == 1) {
							graphics.drawRect(styleX + (styleXOffset * styleThick), styleRow, styleW, styleH - 4);
						}
					} else if (selectedMakeup == -1) {
						// While the tab row is focused, the frame goes around the selected tab.
						graphics.setColor(0xffffff);
						graphics.drawRect(curX + tabOffsetX, txtBackground.getHeight() - 1,
								tabImagesSelected[i].getWidth() - 1, 11);
					}
				} else {
					graphics.drawImage(tabImagesActive[i], curX + tabOffsetX, tabButtons[1].getHeight(), 20);
				}
				curX += tabImagesSelected[i].getWidth() + 3;
			}

			// undo bar
			curX = 5 + tabButtons[1].getHeight() + tabImagesSelected[makeupType].getHeight() + makeupImages[makeupType].getHeight();
			// The undo row sits 5 px below the stacked header, tab and palette heights. When
			// focused it shows the active undo icon and a frame.
			if (selectedMakeup == -2) {
				graphics.drawImage(txtBackground, 0, curX, 0x14);
				graphics.drawImage(undoImages[1], 2, curX + 2, 0x14);
				graphics.drawImage(tabImagesSelected[makeupType], 2 + undoImages[1].getWidth() + 2, curX + 2, 0x14);
				graphics.setColor(0xffffff);
				graphics.drawRect(0, curX + 1, tabImagesSelected[makeupType].getWidth() + undoImages[1].getWidth() + 4, 12);
			} else {
				graphics.drawImage(txtBackground, 0, curX, 0x14);
				graphics.drawImage(undoImages[0], 2, curX + 2, 0x14);
				graphics.drawImage(tabImagesActive[makeupType], 2 + undoImages[0].getWidth() + 2, curX + 2, 0x14);
			}
		}
		// Overlays for pages 2 and 3. Page 2 gets the (*) and (#) hints with arrows unless a send
		// is pending; page 3 shows Back(*).
		if (platformMode == 0) {
			switch (menuPage)
			{
				case 2: drawFaceOverlay(graphics);
					break;
				case 3:
					drawFaceOverlay(graphics);
					graphics.setColor(0);
					graphics.fillRect(0, 116, 128, 12);
					Engine.font.setStyle(2);
					Engine.font.drawString(graphics, "Back(*)", 12, 126, 36);
					break;
			}
			if (menuPage == 2 && !sendPending) {
				graphics.setColor(0);
				graphics.fillRect(0, 118, 128, 10);

				drawSlopeBottom(graphics, 5, 120);
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "(*)", 20, 126, 36);

				drawSlopeBottom(graphics, 118, 120);
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "(#)", 111, 126, 40);
			}
		}
		else if (platformMode == 1) {
			switch (menuPage)
			{
				case 3:
					graphics.setColor(0);
					graphics.fillRect(0, 116, 128, 12);
					Engine.font.setStyle(2);
					Engine.font.drawString(graphics, "Back(*)", 12, 126, 36);
					break;
				default: break;
			}
			if (menuPage == 2) {
				graphics.setColor(0);
				graphics.fillRect(0, 118, 128, 10);
				drawSlopeBottom(graphics, 5, 120);
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "(*)", 20, 126, 36);
			}
		}
	}

	/**
	 * Draws the main menu as 20 px rows starting menuOffsetY below the bottom edge. paint slides
	 * menuOffsetY to -140, which shows exactly the seven rows. The highlight and dot follow the
	 * animated menuCursorY. platformMode 1 draws the four short labels 20 px lower.
	 */
	private void drawMenuItems(Graphics g) {

		if (platformMode == 1) {

			int xOffset = 0;
			for (int i = 0; i < menuLabelsShort.length; i++)
			{
				g.drawImage(ButtonImages.btn1, xOffset, 128 + menuOffsetY + 20 + i * 20, 20);
				if (menuIndex == i)
				{
					g.drawImage(ButtonImages.btn2, xOffset, 128 + menuOffsetY + 20 + menuCursorY, 20);
					g.drawImage(ButtonImages.dot, 100, 128 + menuOffsetY + 20 + menuCursorY + 10, 3);
				}

				Engine.font.setStyle(1);
				Engine.font.drawString(g, menuLabelsShort[i], 50, 128 + menuOffsetY + 10 + 20 + (i * 20), 3);
			}
			return;
		}

		// draw menu items
		for (int i = 0; i < menuLabelsFull.length; i++)
		{
			g.drawImage(ButtonImages.btn1, 0, 128 + menuOffsetY + i * 20, 20);
			if (menuIndex == i)
			{
				g.setColor(0xffffff);
				g.fillRect(0, 128 + menuOffsetY + menuCursorY, 100, 20);
				g.drawImage(ButtonImages.btn2, 0, 128 + menuOffsetY + menuCursorY, 20);
				g.drawImage(ButtonImages.dot, 100, 128 + menuOffsetY + menuCursorY + 10, 3);
			}

			Engine.font.setStyle(1);
			Engine.font.drawString(g, menuLabelsFull[i], 50, 128 + menuOffsetY + 10 + (i * 20), 3);
		}
	}

	/**
	 * Four action rows slide up from the bottom by actionBarOffsetY, down to -80, with the
	 * highlight at actionBarCursorY.
	 */
	private void drawActionBar(Graphics graphics)
	{
		graphics.setClip(0, 0, 128, 128);

		// draw actionbar
		for (int i = 0; i < myDesignActions.length; i++)
		{
			graphics.drawImage(ButtonImages.btn1, 0, 128 + actionBarOffsetY + i * 20, 20);
		}
		graphics.drawImage(ButtonImages.btn2, 0, 128 + actionBarOffsetY + actionBarCursorY, 20);
		graphics.drawImage(ButtonImages.dot, 100, 128 + actionBarOffsetY + actionBarCursorY + 5, 20);
		for (int i = 0; i < myDesignActions.length; i++)
		{
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, myDesignActions[i], 50, 128 + actionBarOffsetY + 10 + i * 20, 3);
		}
	}

	/**
	 * Draws the title band, the saved designs as 70 px cells shifted by myDesignListY, a
	 * three-line frame at myDesignBarY, the scroll thumb, names and face thumbnails, then the
	 * footer. Clip rectangles keep each part inside its band.
	 */
	private void drawMyDesignsList(Graphics graphics)
	{
		graphics.setClip(0, 0, 128, 108);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 128, 15);
		graphics.drawImage(ButtonImages.arrowRight, 10, 7, 6);
		Engine.font.setStyle(0);

		Engine.font.drawString(graphics, "MY DESIGNS", 30, 7, 6);

		graphics.setClip(0, 15, 128, 93);
		// draw list
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 15, 128, 93);

		int num = countSavedDesigns();

		for (int i = 0; i < num; i++)
		{
			graphics.drawImage(ButtonImages.btn3, 0, 15 + (i * 70) + myDesignListY, 20);
		}
		if (num > 0) {
			graphics.setColor(0);
			graphics.drawRect(0, 15 + myDesignBarY, 122, 68);
			graphics.drawRect(1, 16 + myDesignBarY, 120, 66);
			graphics.drawRect(2, 17 + myDesignBarY, 118, 64);
		}
		for (int i = 0; i < num; i++)
		{
			Engine.font.setStyle(1);

			graphics.setColor(0x5c5c5c);
			graphics.fillRect(123, 15, 5, 93);
			if (num >= 4)
			{
				// The thumb height is 93 / num: five designs give 18 px, moving 18 px per entry.
				// With fewer than 4 designs no thumb is drawn.
				int barHeight = 93 / num;
				graphics.setColor(0xbacf04);
				graphics.fillRect(123, 15 + barHeight * myDesignIndex, 5, barHeight);
			}

			graphics.drawImage(ButtonImages.dot, 2, 39 + 15 + i * 70 + myDesignListY, 6);
			Engine.font.drawString(graphics, (String) savedDesignNames.elementAt(i), 15, 40 + 15 + i * 70 + myDesignListY, 6);
			drawDesignThumb(graphics, i, 16 + (i * 70) + myDesignListY, 0);
		}

		graphics.setClip(0, 0 + 108, 128, 20);
		graphics.setColor(0);
		Engine.font.setStyle(2);
		graphics.fillRect(0, 108, 128, 20);
		graphics.drawImage(ButtonImages.arrowDown, 0, 116, 20);
		Engine.font.drawString(graphics, "Menu(*)", 15, 123, 36);
		Engine.font.drawString(graphics, "BACK(#)", 78, 123, 36);
	}

	/**
	 * Draws a design's small face at the right edge of its cell, 10 px in. Mode 0 takes the design
	 * from savedDesignData and mode 1 from voteList. Only row 0 is read, and only faces 0 and 1
	 * have a thumbnail, loaded on first use.
	 */
	private void drawDesignThumb(Graphics g, int index, int y, int mode)
	{
		if (mode == 0) {
			designStrokes = (int[][]) savedDesignData.elementAt(index);
		} else if (mode == 1) {
			designStrokes = (int[][]) voteList.elementAt(index);
		}
		int face = -1;

		for (int row = 0; row < designStrokes.length; row++)
		{
			if (row == 0)
			{ //set face
				face = designStrokes[row][0];

				switch (face) {
					case 0: if (smallFace1 == null) { loadSmallFace(0); }
						g.drawImage(smallFace1, 128 - smallFace1.getWidth() - 10, y, 20);
						break;
					case 1: if (smallFace2 == null) { loadSmallFace(1); }
						g.drawImage(smallFace2, 128 - smallFace2.getWidth() - 10, y, 20);
						break;
				}
			}
		}
	}

	/**
	 * Five 20 px rows slide up with votePanelOffsetY. Row i shows label 5 - i and 5 - i stars, and
	 * the dot marks the last vote chosen (voteChoice).
	 */
	private void drawVoteScreen(Graphics graphics)
	{
		graphics.setClip(0, 0, 128, 128);

		for (int i = 0; i < voteLabels.length; i++)
		{
			graphics.drawImage(ButtonImages.btn1, 0, 128 + votePanelOffsetY + 5 + i * 20, 20);
		}
		graphics.drawImage(ButtonImages.btn2, 0, 128 + votePanelOffsetY + 5 + voteChoiceCursorY, 20);
		for (int i = 0; i < voteLabels.length; i++)
		{
			if (i != 5) {
				for (int star = 5 - i; star > 0; star--) {
					graphics.drawImage(ButtonImages.star1, 15 + (star * 12), 128 + votePanelOffsetY + 10 + i * 20, 20);
				}
				if (i == voteChoice)
				{
					graphics.drawImage(ButtonImages.dot, 100, 128 + votePanelOffsetY + 10 + i * 20, 20);
				}
			}
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, voteLabels[i], 5, 128 + votePanelOffsetY + 10 + i * 20, 20);
		}
	}

	/**
	 * Draws the downloaded entries as 70 px cells shifted by voteScrollY, with a fixed frame on
	 * the top cell, names and star scores, then the footer and the three tab buttons. Entries
	 * whose flag is 1 show only the cell and thumbnail.
	 */
	private void drawVoteList(Graphics graphics)
	{
		graphics.setClip(0, 15, 128, 93);
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 15, 128, 93);
		if (ScoreFetcher.loaded) {
			int num = voteList.size();

			if (num == 0 && voteMode == 2)
			{
				Engine.font.setStyle(1);
				Engine.font.drawString(graphics, "(NO DATA)", 64, 64, 3);
			}
			for (int i = 0; i < num; i++) {
				graphics.drawImage(ButtonImages.btn3, 0, 15 + (i * 70) + voteScrollY, 20);
				drawDesignThumb(graphics, i, 16 + (i * 70) + voteScrollY, 1);
			}
			if (num > 0 && !showTopArrow)
			{
				graphics.setColor(0);
				graphics.drawRect(0, 15, 122, 68);
				graphics.drawRect(1, 16, 120, 66);
				graphics.drawRect(2, 17, 118, 64);
			}

			for (int i = 0; i < num; i++) {

				Engine.font.setStyle(1);
				graphics.setColor(0x5c5c5c);
				graphics.fillRect(123, 15, 5, 93);

				if (num >= 4)
				{
					int barHeight = 93 / num;
					graphics.setColor(0xbacf04);
					graphics.fillRect(123, 15 + barHeight * voteIndex, 5, barHeight);
				}
				if (ScoreFetcher.flags[i] != 1) {

					graphics.drawImage(ButtonImages.dot, 2 + 8, 39 + 15 + i * 70 + voteScrollY, 6);
					Engine.font.drawString(graphics, ScoreFetcher.names[i], 30, 40 + 15 + i * 70 + voteScrollY, 6);
					if (70 + (i * 70) + voteScrollY > 15) {
						for (int a = 0; a < 5; a++) {
							graphics.drawImage(ButtonImages.star0, 30 + (a * 12), 70 + (i * 70) + voteScrollY, 6);
						}
					}

					String score = ScoreFetcher.scores[i];

					int scoreLength = score.length();

					// A one-character score is a whole number of stars. In a longer score the
					// first character gives the whole stars, and the text from the third character
					// gives the pixel width shown of the next star. For example, 3.6 draws stars
					// at x 30, 42 and 54, and the first 7 px of a fourth at 66.
					if (!score.equals("0")) {

						if (scoreLength == 1) {
							int wholeStars = Integer.parseInt(score);

							for (int b = 0; b < wholeStars; b++) {
								graphics.drawImage(ButtonImages.star1, 30 + (b * 12), 70 + (i * 70) + voteScrollY, 6);
							}

						} else {
							if (70 + (i * 70) + voteScrollY > 15) {
								String wholeText = score.substring(0, 1);
								String widthText = score.substring(2);
								int wholeStars = Integer.parseInt(wholeText);
								int width = Integer.parseInt(widthText);
								for (int b = 0; b < wholeStars; b++) {
									graphics.drawImage(ButtonImages.star1, 30 + (b * 12), 70 + (i * 70) + voteScrollY, 6);
								}
								// partial star
								graphics.setClip(30 + (wholeStars * 12), 70 + (i * 70) + voteScrollY - 5, width + 1, 11);
								// The partial star is drawn only while its row is above the footer
								// at y 108.
								if (70 + (i * 70) + voteScrollY <= 108) {
									graphics.drawImage(ButtonImages.star1, 30 + (wholeStars * 12), 70 + (i * 70) + voteScrollY, 6);
								}

								graphics.setClip(0, 15, 128, 93);
							}
						}
					}
				}
			}
		}

		graphics.setClip(0, 108, 128, 20);
		graphics.setColor(0);
		Engine.font.setStyle(2);
		graphics.fillRect(0, 108, 128, 40);
		// The VOTE(*) hint is left out on tab 2, which has no vote panel.
		if (voteMode != 2) {
			graphics.fillRect(0, 108, 40, 40);
			graphics.drawImage(ButtonImages.arrowDown, 0, 116, 20);
			Engine.font.drawString(graphics, "VOTE(*)", 15, 123, 36);
		}

		graphics.fillRect(108, 108, 40, 20);
		Engine.font.drawString(graphics, "BACK(#)", 78, 123, 36);

		graphics.setClip(0, 0, 128, 108);
		graphics.setColor(0);

		graphics.fillRect(0, 0, 128, 15);

		// Tab buttons: the image ending in 0 marks the current tab, and sel marks the header while
		// showTopArrow is set.
		if (voteMode == 2) {
			graphics.drawImage(ButtonImages.myDesign0, 112, 0, 20);
			if (showTopArrow)
				graphics.drawImage(ButtonImages.sel, 178, 2, 20);
		} else {
			graphics.drawImage(ButtonImages.myDesign1, 112, 0, 20);
		}
		if (voteMode == 1) {
			graphics.drawImage(ButtonImages.latest0, 50, 0, 20);
			if (showTopArrow)
				graphics.drawImage(ButtonImages.sel, 102, 2, 20);
		} else {
			graphics.drawImage(ButtonImages.latest1, 50, 0, 20);
		}

		if (voteMode == 0) {
			graphics.drawImage(ButtonImages.top0, 0, 0, 20);
			if (showTopArrow)
				graphics.drawImage(ButtonImages.sel, 41, 2, 20);
		} else {
			graphics.drawImage(ButtonImages.top1, 0, 0, 20);
		}
	}

	/**
	 * Per-frame entry. It counts frames, handles a pending send, clears the screen and advances
	 * the slide and cursor animations. It exits on screenMode 5, then draws the editor, menus,
	 * list screens and popup in that order.
	 */
	public final void paint(Graphics g)
	{
		if (frameCount < 2000) {
			frameCount++;
		} else {
			frameCount = 0;
		}

		// A pending send renders the stage into a 240 by 320 off-screen image and passes it
		// through ImageRenderer.render with 100 and 130. The result goes into renderedImage and
		// the message screen is shown. Clearing the flag makes this run once.
		if (sendPending) {
			if (platformMode == 1) {
				Image img = Image.createImage(240, 320);
				Graphics screenGraph = img.getGraphics();
				paintStage(screenGraph);
				Engine.imageRenderer = new ImageRenderer();
				renderedImage = Engine.imageRenderer.render(img, 100, 130);
			} else {
				Image img = Image.createImage(240, 320);
				frameGraphics = img.getGraphics();
				paintStage(frameGraphics);
				renderedImage = img;
				Engine.imageRenderer = new ImageRenderer();
				renderedImage = Engine.imageRenderer.render(renderedImage, 100, 130);
			}

			System.gc();

			messageScreen = new MessageScreen("'Send your design'");
			Engine.display.setCurrent(messageScreen);
			Engine.imageRenderer = null;
			System.gc();
			sendPending = false;
		}
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);
		if (isMenuOpen) {
			if (isMainMenuOpen)
			{
				// Cursor animation: the cursor moves by scrollVelocity until it is within 10 px of
				// index * 20. Going from index 0 to 1 at 10 px, it moves 0 to 10 to 20, and on the
				// third frame 30 > 20 stops it at 20. isScrolling stays true until then.
				if (scrollVelocity < 0) {   //up
					if ((menuCursorY - 10) < (menuIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						menuCursorY += scrollVelocity;
						isScrolling = true;
					}
				} else {                    //down
					if ((menuCursorY + 10) > menuIndex * 20) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						menuCursorY += scrollVelocity;
						isScrolling = true;
					}
				}
			}
			if (isSubMenuOpen)
			{
				if (scrollVelocity < 0) {
					if ((subMenuCursorY - 10) < (subMenuIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						subMenuCursorY += scrollVelocity;
						isScrolling = true;
					}
				} else {
					if ((subMenuCursorY + 10) > subMenuIndex * 20) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						subMenuCursorY += scrollVelocity;
						isScrolling = true;
					}
				}
			}
			// The main menu slides 4 px a frame out to -140 and back to 0. The name menu slides to
			// -80.
			if (isMainMenuOpen) {
				if (menuOffsetY > -140) {
					menuOffsetY -= 4;
				}
			}
			else {
				if (menuOffsetY < 0) {
					menuOffsetY += 4;
				}
			}

			if (isSubMenuOpen) {
				if (subMenuOffsetY > -80) {
					subMenuOffsetY -= 4;
				}
			}
			else {
				if (subMenuOffsetY < 0) {
					subMenuOffsetY += 4;
				}
			}
		}

		if (screenMode == 2) {
			//actionbar offset
			if (isMyDesignsOpen)
			{
				if (actionBarOffsetY > -80) {
					actionBarOffsetY -= 5;
				}
			}
			else {
				if (actionBarOffsetY < 0) {
					actionBarOffsetY += 5;
				}
			}
			//action bar cursor
			if (isMyDesignsOpen)
			{
				if (scrollVelocity < 0) {
					if ((actionBarCursorY - 10) < (designActionIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						actionBarCursorY += scrollVelocity;
						isScrolling = true;
					}
				} else {
					if ((actionBarCursorY + 10) > (designActionIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						actionBarCursorY += scrollVelocity;
						isScrolling = true;
					}
				}
			}
			//list scrolling
			if (!isMyDesignsOpen && countSavedDesigns() != 0)
			{
				// While the saved list is shown, the editor menus are kept closed.
				isMenuOpen = false;
				isSubMenuOpen = false;
				isMainMenuOpen = false;

				if (scrollVelocity < 0) {   //up

					// Going up, the bar moves over the first three entries and the list scrolls
					// for later ones. Going down, the bar moves for entries up to 3 and the list
					// scrolls from entry 4, 70 px per entry. For example, 3 to 4 takes
					// myDesignListY from 0 to -70 in five 14 px steps.
					if (myDesignIndex <= 2) {
						if ((myDesignBarY - 14) < (myDesignIndex * 70)) {
							isScrolling = false;
							scrollVelocity = 0;
						} else {
							myDesignBarY += scrollVelocity;
							isScrolling = true;
						}
					}
					else {
						if ((myDesignListY + 14) <= -(myDesignIndex - 3) * 70) {
							myDesignListY -= scrollVelocity;
							System.out.println("y=" + -((myDesignIndex - 3) * 70));
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollVelocity = 0;
							System.out.println("scroll stop");
						}
					}
				} else {   //down
					if (myDesignIndex <= 3) {
						if ((myDesignBarY + 14) > (myDesignIndex * 70)) {
							isScrolling = false;
							scrollVelocity = 0;
						} else {
							if (myDesignIndex <= 4) {
								myDesignBarY += scrollVelocity;
							}
							isScrolling = true;
						}
					}
					else {
						if ((myDesignListY - 14) >= -(myDesignIndex - 3) * 70) {
							myDesignListY -= scrollVelocity;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollVelocity = 0;
						}
					}
				}
			}
		}

		if (screenMode == 3) {
			//vote panel offset
			if (isVotePanelOpen)
			{
				if (votePanelOffsetY > -100) {
					votePanelOffsetY -= 5;
				}
			}
			else {
				if (votePanelOffsetY < 0) {
					votePanelOffsetY += 5;
				}
			}
			//vote panel cursor
			if (isVotePanelOpen)
			{
				if (scrollVelocity < 0) {
					if ((voteChoiceCursorY - 10) < (voteChoiceIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						voteChoiceCursorY += scrollVelocity;
						isScrolling = true;
					}
				} else {
					if ((voteChoiceCursorY + 10) > (voteChoiceIndex * 20)) {
						isScrolling = false;
						scrollVelocity = 0;
					} else {
						voteChoiceCursorY += scrollVelocity;
						isScrolling = true;
					}
				}
			}
			//list scrolling
			if (!isVotePanelOpen && voteList.size() != 0)
			{
				isMenuOpen = false;
				isSubMenuOpen = false;
				isMainMenuOpen = false;
				if (scrollVelocity < 0) {    //up
					System.out.println("up");
					// The online list scrolls so that entry voteIndex sits in the framed top cell:
					// voteScrollY heads for -voteIndex * 70.
					if ((voteScrollY + 14) <= -voteIndex * 70)
					{
						voteScrollY -= scrollVelocity;
						System.out.println("y=" + -((voteIndex - 1) * 70));
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollVelocity = 0;
						System.out.println("scroll stop");
					}
				}
				else {                   //down
					if ((voteScrollY - 14) >= -voteIndex * 70)
					{
						voteScrollY -= scrollVelocity;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollVelocity = 0;
					}
				}
			}
		}
		// screenMode 5 ends the application, though the rest of this frame is still drawn.
		if (screenMode == 5) {
			Engine.midlet.notifyDestroyed();
		}

		paintStage(g);
		if (isMenuOpen) {

			drawMenuItems(g);
			// The name menu's four rows are anchored at the right edge (anchor 24) and slide up
			// with subMenuOffsetY.
			g.drawImage(ButtonImages.btn1, 128, 128 + subMenuOffsetY, 24);
			g.drawImage(ButtonImages.btn1, 128, 128 + subMenuOffsetY + 20, 24);
			g.drawImage(ButtonImages.btn1, 128, 128 + subMenuOffsetY + 40, 24);
			g.drawImage(ButtonImages.btn1, 128, 128 + subMenuOffsetY + 60, 24);

			//sub menu cursor
			g.drawImage(ButtonImages.btn2, 128, 128 + subMenuOffsetY + subMenuCursorY, 24);
			g.drawImage(ButtonImages.dot, 123, 128 + subMenuOffsetY + 5 + subMenuCursorY, 24);
			Engine.font.setStyle(1);

			Engine.font.drawString(g, "NAME YOUR DESIGN", 18, 128 + subMenuOffsetY + 6, 20);
			Engine.font.drawString(g, "SUBMIT", 18, 128 + subMenuOffsetY + 20 + 5, 20);
			Engine.font.drawString(g, "SAVE TO FOLDER", 18, 128 + subMenuOffsetY + 40 + 5, 20);
			Engine.font.drawString(g, "CLOSE MENU", 18, 128 + subMenuOffsetY + 60 + 5, 20);
		}
		if (screenMode == 2) {
			if (!showNoDesign) {
				drawMyDesignsList(g);
				drawActionBar(g);
			}
		}
		if (screenMode == 3) {
			drawVoteList(g);
			if (voteMode != 2) {
				drawVoteScreen(g);
			}
		}
		//overwrite popup
		if (showPopup)
		{
			drawStatusPopup(g);
		}
	}

	/**
	 * Draws a framed box with whichever messages the flags call for; several can stack in one
	 * frame. popupTimer counts its frames, and most messages close the popup after 25.
	 */
	private void drawStatusPopup(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(10, 14, 108, 100);
		graphics.setColor(0xffccff);
		graphics.drawRect(9, 13, 109, 101);
		graphics.drawRect(8, 12, 111, 103);

		//message
		popupTimer++;

		// The save path runs when no other message is pending and the name is free or being
		// reused. It shows SAVING for 24 frames, and on the 25th closes the popup and calls
		// saveDesign. A new design with all 10 slots used shows the memory message instead and
		// saves nothing.
		if (!showNameRequired && !showNoDesign && (!nameTaken || isEditing || isSubmitted || isResaving) && showPopup && !isLoadingOverlay)
		{
			if (countSavedDesigns() >= 10 && !isEditing && !isSubmitted && !isResaving) {

				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "NO MEMORY SPACE ", 64, 39, 3);
				Engine.font.drawString(graphics, "ON YOUR PHONE.", 64, 49, 3);
				Engine.font.drawString(graphics, "PLEASE DELETE", 64, 59, 3);
				Engine.font.drawString(graphics, "SOME OF YOUR ", 64, 69, 3);
				Engine.font.drawString(graphics, "OLD DESIGNS", 64, 79, 3);
				Engine.font.drawString(graphics, "AND TRY AGAIN....", 64, 89, 3);
				if (popupTimer > 25)
				{
					//close pop up
					showPopup = false;
					popupTimer = 0;
				}
			} else if (popupTimer < 25)
			{
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "SAVING....", 64, 34, 3);
				for (int i = 0; i < 10; i++)
				{
					graphics.setColor(0xffffff);
					// Ten outlined boxes, with an orange fill stepping one box per frame.
					graphics.drawRect(31 + (i * 7), 64, 4, 10);
				}
				graphics.setColor(0xff8000);
				graphics.fillRect(32 + ((popupTimer % 10) * 7), 65, 3, 9);
			}
			else
			{
				showPopup = false;
				popupTimer = 0;
				nameTaken = false;
				saveDesign();
			}
		}
		if (showNameRequired) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "PLEASE ENTER A", 64, 54, 3);
			Engine.font.drawString(graphics, "DESIGN NAME FIRST..", 64, 74, 3);
			if (popupTimer > 25)
			{
				//close pop up
				showNameRequired = false;
				showPopup = false;
				popupTimer = 0;
			}
		}
		if (showNoDesign) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "NO DESIGN", 64, 54, 3);
			Engine.font.drawString(graphics, "AVAIBLE!!!", 64, 74, 3);
			if (popupTimer > 25)
			{
				//close pop up
				showNoDesign = false;
				showPopup = false;
				popupTimer = 0;
			}
		}
		if (nameTaken && !isEditing) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "THIS NAME HAS", 64, 54, 3);
			Engine.font.drawString(graphics, "BEEN USED....", 64, 74, 3);
			if (popupTimer > 25)
			{
				//close pop up
				nameTaken = false;
				showPopup = false;
				popupTimer = 0;
			}
		}
		// Download overlay: it shows progress and returns while ScoreFetcher.loaded is false. Once
		// loaded, voteOk opens the online list with scroll, cursor and panel reset. Otherwise it
		// shows a failure message and schedules a ClosePopupTask 3000 ms later.
		if (isLoadingOverlay)
		{
			if (!ScoreFetcher.loaded)
			{
				Engine.font.setStyle(2);
				if (isVoteSubmitting)
				{
					Engine.font.drawString(graphics, "YOUR VOTE IS", 64, 34, 3);
					Engine.font.drawString(graphics, "BEING SUBMITTED....", 64, 44, 3);
				}
				else
				{
					Engine.font.drawString(graphics, "DOWNLOADING....", 64, 44, 3);
				}

				for (int i = 0; i < 10; i++)
				{
					graphics.setColor(0xffffff);
					graphics.drawRect(31 + (i * 7), 64, 4, 10);
				}
				graphics.setColor(0xff8000);
				graphics.fillRect(32 + ((popupTimer % 10) * 7), 65, 3, 9);
				return;
			}
			if (voteOk)
			{
				screenMode = 3;
				isSubMenuOpen = false;
				isMainMenuOpen = false;
				isMenuOpen = false;
				voteScrollY = 0;
				voteResetOffset = 0;
				voteIndex = 0;
				votePanelOffsetY = 0;
				isLoadingOverlay = false;
				showPopup = false;
				isVotePanelOpen = false;
			}
			else
			{
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "CONNECTION FAILED,", 64, 54, 3);
				Engine.font.drawString(graphics, "PLEASE TRY AGAIN....", 64, 74, 3);
				if (closeTimer == null)
				{
					closeTimer = new Timer();
					closeTimer.schedule(new ClosePopupTask(this), 3000);
				}
			}
			if (isVoteSubmitting)
			{
				isVoteSubmitting = false;
			}
		}
	}

	/**
	 * Stores the current design. The slot is editId when editing, after a submit or when
	 * overwriting a taken name; otherwise findFreeSlot picks it and claims it with a new rank. The
	 * method writes the name and encoded record, persists the slot ranks, and appends name and
	 * slot number to the lists. MY MAKEUP reloads all three lists from the store before showing
	 * them.
	 */
	public final void saveDesign() {
		System.out.println("isEdit=" + isEditing);
		System.out.println("issub=" + isSubmitted);
		System.out.println("isSaveagain=" + isResaving);
		int slot = 0;
		if (isEditing)
		{
			slot = editId;
			System.out.println("editID1=" + editId);
		}
		else if (isSubmitted)
		{
			slot = editId;
			System.out.println("editID2=" + editId);
		}
		else if (isResaving)
		{
			slot = editId;
			System.out.println("editID3=" + editId);
		}
		else
		{
			slot = findFreeSlot();
		}

		System.out.println("saveID=" + slot);
		if (slot < 0) {
			// All ten slots are taken: the design is only encoded, for a submit, and nothing is stored.
			designData = DesignStore.encodeDesign(faceIndex, eyeshadowStrokes, blushStrokes, lipstickStrokes, eyelinerStrokes, mascaraStrokes);
			return;
		}
		DesignStore.saveName(designName, slot);

		try {
			designData = DesignStore.encodeDesign(faceIndex, eyeshadowStrokes, blushStrokes, lipstickStrokes, eyelinerStrokes, mascaraStrokes);
			byte[] data = DesignStore.toBytes(designData);
			DesignStore.saveRecord(data, slot);

			System.out.println("save ok....ID = " + slot);
		} catch (Exception x) { x.printStackTrace(); }

		if (savedSlots != null) {
			System.out.println("savedInfo != null");
			DesignStore.saveSlots(savedSlots);
		} else {
			System.out.println("savedInfo = null");
		}
		savedDesignNames.addElement(designName);
		savedDesignIds.addElement(new Integer(slot));
		for (int i = 0; i < savedSlots.length; i++)
		{
			System.out.print(savedSlots[i] + ",");
		}
		// savedSlotIndexes is computed here only when no earlier load has set it.
		if (savedSlotIndexes == null) {
			savedSlotIndexes = sortedIndexes(savedSlots);
			System.out.println("saveInfo == null");
		}
		for (int i = 0; i < savedSlotIndexes.length; i++)
		{
			System.out.print(savedSlotIndexes[i] + ",");
		}
	}

	/**
	 * Starts a download for the current tab and raises the loading popup. Tab 2 adds the
	 * percent-encoded user name and email.
	 */
	private void requestScores() {
		switch (voteMode) {
			case 0:
				new ScoreFetcher("http://scores.example/rdscore/getscore.asp");
				isLoadingOverlay = true;
				showPopup = true;
				break;
			case 1:
				new ScoreFetcher("http://scores.example/rdscore/getnew.asp");
				isLoadingOverlay = true;
				showPopup = true;
				break;
			case 2:
				System.out.println("url=http://scores.example/rdscore/getall.asp?name=" + urlEncode(Engine.userName) + "&email=" + urlEncode(Engine.userEmail));
				new ScoreFetcher("http://scores.example/rdscore/getall.asp?name=" + urlEncode(Engine.userName) + "&email=" + urlEncode(Engine.userEmail));
				isLoadingOverlay = true;
				showPopup = true;
				break;
		}
		System.out.println("downll....");
	}

	// marks the first empty slot with the next rank and returns its index
	private int findFreeSlot() {
		// For example, with ranks 2,0,1 and zeros, rank 3 goes into slot 1 and 1 is returned. The
		// method returns -1 when every slot is taken, and saveDesign then only encodes.
		int rank = maxValue(savedSlots) + 1;
		for (int i = 0; i < savedSlots.length; i++) {
			if (savedSlots[i] == 0) {
				savedSlots[i] = rank;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts slots with a nonzero rank. This is the number of saved designs and the bound for
	 * myDesignIndex.
	 */
	public final int countSavedDesigns() {
		int count = 0;
		for (int i = 0; i < savedSlots.length; i++) {
			if (savedSlots[i] != 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * On release, direction keys move keyCursor only while the menu is open with no panel and
	 * cursor mode is off. Every release then stops the brush.
	 */
	public final void onKeyRelease(int keyCode) {
		switch (keyCode) {
			case -4:
			case KEY_NUM6:
				if (isMenuOpen && !isSubMenuOpen && !isMainMenuOpen)
				{
					if (keyDirection != 10 && !isCursorMode) {
						keyCursor = keyCursor < 59 ? keyCursor + 1 : keyCursor;
					}
					keyDirection = 0;
				}
				break;

			case -3:
			case KEY_NUM4:
				if (isMenuOpen && !isSubMenuOpen && !isMainMenuOpen)
				{
					if (keyDirection != 10 && !isCursorMode) {
						keyCursor = keyCursor > 0 ? keyCursor - 1 : 0;
						break;
					}
					keyDirection = 0;
				}
				break;

			case -2:
			case KEY_NUM8:
				if (isMenuOpen && !isSubMenuOpen && !isMainMenuOpen)
				{
					if (keyDirection != 10 && !isCursorMode) {
						// Down from an even keyCursor steps to the next odd one. From an odd one
						// it steps back and moves keyCursorRow down, up to 25. For example, 4
						// becomes 5, and 5 becomes 4 with the row plus one.
						if ((keyCursor + 1) % 2 != 0) {
							keyCursor = keyCursor + 1;
						} else {
							keyCursor = keyCursor - 1;
							keyCursorRow = keyCursorRow < 25 ? keyCursorRow + 1 : keyCursorRow;
						}
					}
					keyDirection = 0;
				}
				break;

			case -1:
			case KEY_NUM2:
				if (isMenuOpen && !isSubMenuOpen && !isMainMenuOpen)
				{
					if (keyDirection != 10 && !isCursorMode) {
						// Up mirrors this: an even keyCursor steps forward and moves the row up,
						// not below 0, while an odd one steps back.
						if ((keyCursor + 1) % 2 != 0) {
							keyCursor++;
							keyCursorRow = keyCursorRow > 0 ? keyCursorRow - 1 : 0;
						} else {
							keyCursor = keyCursor - 1;
						}
					}
					keyDirection = 0;
				}
				break;
		}

		// Any key release stops the brush, so it moves only while a direction key is held.
		if (brushDirection != 0) {
			brushDirection = 0;
		}
	}
}
