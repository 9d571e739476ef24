/*
 * Swing panel that tools draw on through two off-screen images: an opaque back buffer that
 * drawAlignedText writes to, and a transparent overlay for lines, arrows, polylines and handles.
 * paintComponent stacks the back buffer (or the plain background when toggled off), the overlay,
 * square selection handles, a yellow label box and a red guide line. The tool set by setTool
 * receives the panel's mouse events and shares its two-slot TaggedPoint selection array with the
 * canvas, so clearing slots in zoom or reset also clears the tool's selection. The buffers exist
 * only after setSize grows the panel or setHandleSize runs, and the drawing methods need them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//画布:绘图区域
public class DrawingCanvas extends JPanel implements Printable {

    /**
     * Mode values are plain ints stored by setMode; the default mode 0 matches none of them.
     */
    public static final int MODE_SPLIT = 1;
    public static final int MODE_SWAP = 2;
    public static final int MODE_DELETE = 3;
    public static final int MODE_RENAME = 4;
    public static final int MODE_LINK = 5;
    public static final int MODE_ZOOM_IN = 6;
    public static final int MODE_ZOOM_OUT = 7;
    public static final int MODE_DEPTH = 8;
    private int mode = 0;       //当前模式
    /**
     * Distance in pixels that drawArrow uses both for the arrowhead's length and for its
     * half-width.
     */
    private int arrowSize = 8;   //箭头大小
    /**
     * Anchor values for drawAlignedText; any value other than ANCHOR_START or ANCHOR_END is
     * treated as centred.
     */
    public static final int ANCHOR_START = 1;
    public static final int ANCHOR_CENTER = 2;
    public static final int ANCHOR_END = 3;

    private Point origin; // 原点
    /**
     * Pen position for lineTo; it starts at (0,0) and only lineTo moves it.
     */
    private Point lastPoint; // 上一个点
    private Rectangle dirtyRect;

    private Tool renderer;
    private BufferedImage overlayImage;  //叠加层
    private Graphics2D overlayGraphics;
    private BufferedImage backBuffer;    //后备缓冲
    private Graphics2D backGraphics;

    private BufferedImage squareHandle; //方形手柄图像
    private BufferedImage circleHandle; //圆形手柄图像
    private int handleSize;
    private boolean handlesVisible;
    private boolean guideVisible;
    private Point guideStart;
    private Point guideEnd;
    /**
     * Two slots, [0] and [1], each possibly null; it holds the very array passed to setSelection,
     * so the canvas and its caller see the same entries.
     */
    private TaggedPoint[] selection;
    private JScrollPane scrollPane;
    private boolean showBackBuffer=true;
    private boolean labelVisible=true;
    private LabelBox label;
    private Rectangle labelBounds=new Rectangle();
    /**
     * Largest size buffers have been made for; a new panel is 0 x 0, so the first setSize to a
     * positive size creates the buffers.
     */
    private Dimension canvasSize;

    private static String emptyLabel = "";
    static {
        // Runs once at class load; the resulting text is what updateLabel shows when neither
        // selection slot holds a point.
        emptyLabel = DrawingCanvas.decodeString(emptyLabel);
    }

    /**
     * Buffers are not made here; setSize or setHandleSize must run before any drawing call.
     */
    public DrawingCanvas(Tool tool, int handleSize) {
        origin = new Point(0, 0);
        lastPoint = new Point(0, 0);

        setBorder(BorderFactory.createLineBorder(Color.black));
        setBackground(Color.white);
        setTool(tool);

        guideStart = new Point();
        guideEnd = new Point();
        this.handleSize = handleSize;
        createHandles();
        canvasSize = new Dimension( getWidth(), getHeight() );
    }

    public void setTool(Tool tool) {
        // Detach the previous tool first so it stops receiving this panel's mouse events.
        if (renderer!=null) {
            removeMouseMotionListener(renderer);
            removeMouseListener(renderer);
        }

        renderer=tool;

        // A null tool leaves the panel without listeners and makes paintComponent draw nothing.
        if (renderer==null) return;
        addMouseMotionListener(renderer);
        addMouseListener(renderer);
        renderer.setHandleSize(handleSize);
    }

    //创建句柄
    public void createHandles() {
        //创建方形手柄图像
        squareHandle=new BufferedImage(handleSize+2,handleSize+2,
                BufferedImage.TYPE_INT_ARGB);
        // The square image is two pixels wider than handleSize so its 1-pixel red outline
        // surrounds a handleSize interior; handleSize 8 gives a 10 x 10 image outlined on its
        // border pixels.
        Graphics g=squareHandle.createGraphics();
        g.setColor(new Color(255,255,255,0));
        g.fillRect(0,0,handleSize, handleSize);
        g.setColor(Color.red);
        g.drawRect(0,0,handleSize+1, handleSize+1);
        // Rebuilding the handle images also hides the handles.
        handlesVisible=false;

        //创建圆形手柄图像
        circleHandle=new BufferedImage(handleSize,handleSize,BufferedImage.TYPE_INT_ARGB);
        g=circleHandle.createGraphics();
        g.setColor(new Color(255,255,255,0));
        g.fillRect(0,0,handleSize, handleSize);
        g.setColor(Color.black);
        g.fillOval(0,0,handleSize, handleSize);
    }

    //创建缓冲区
    public void createBuffers() {
        // Fresh images discard anything drawn earlier; the back buffer is opaque RGB cleared to
        // white, while the overlay is ARGB so its cleared pixels stay transparent and let the back
        // buffer show through.
        backBuffer=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        overlayImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

        backGraphics = (Graphics2D) backBuffer.getGraphics();
        backGraphics.setBackground(new Color(255,255,255));
        // Grey becomes the colour of text written by drawAlignedText.
        backGraphics.setColor(new Color(128,128,128));
        backGraphics.clearRect(0, 0, getWidth(), getHeight());
        backGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        overlayGraphics = overlayImage.createGraphics();
        overlayGraphics.setBackground(new Color(255,255,255,0));
        overlayGraphics.setColor(Color.black);
        overlayGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The tool's bounds and the label box are rebuilt for the new size, so earlier label state
        // is replaced.
        refreshToolBounds();
        label=new LabelBox(this);
    }

    private void refreshToolBounds() {
        if (renderer==null) return;
        //更新画笔工具的显示区域
        Insets insets=getInsets();
        renderer.setHandleSize(handleSize);
        // Bounds are the panel size minus the border insets; updateLayout then lets the tool react
        // to them.
        renderer.setBounds(new Rectangle(insets.left, insets.bottom,
                getWidth() - insets.left - insets.right,
                getHeight() - insets.bottom - insets.top));
        renderer.updateLayout();
    }

    //滚动面板
    public void setScrollPane(JScrollPane jScrollPane) {
        scrollPane=jScrollPane;

    }

    public void paintComponent(Graphics g) {
        // Nothing is painted, not even the background, until a tool is set.
        if (renderer==null) return;
        //绘制后备缓冲
        if (showBackBuffer) {
            // When toggled off, the normal white panel background is painted instead, still under
            // the overlay.
            g.drawImage(backBuffer, 0, 0, null);
        } else {
            super.paintComponent(g);
        }

        //绘制叠加层
        g.drawImage(overlayImage,0,0,null);

        //绘制选择手柄
        if (selection!=null) {
            if (selection[0]!=null) {
                // Offset by 1 + handleSize/2 so the (handleSize+2)-wide image is centred on the
                // point; with handleSize 8 a point at (50,50) draws the image from (45,45).
                g.drawImage(squareHandle,selection[0].x - 1 - handleSize / 2, selection[0].y - 1 - handleSize / 2, null);
            }
            if (selection[1]!=null) {
                g.drawImage(squareHandle,selection[1].x - 1 - handleSize / 2, selection[1].y - 1 - handleSize / 2, null);
            }

            //绘制标签
            if (labelVisible) {
                // The box starts handleSize pixels above the anchor point and pads the text by 3
                // pixels on each side and 1 above and below; the baseline sits textHeight-1 below
                // the box top.
                g.setColor(new Color(255,255,192));
                g.fillRect(label.position.x, label.position.y-handleSize, label.textWidth+6, label.textHeight+2);
                g.setColor(Color.black);
                g.drawRect(label.position.x, label.position.y-handleSize, label.textWidth+6, label.textHeight+2);
                g.drawString(label.text, label.position.x+3, label.position.y - handleSize + label.textHeight - 1);
            }
        }

        // The guide is drawn whether or not anything is selected.
        if (guideVisible) {
            //绘制参考线
            g.setColor(Color.red);
            g.drawLine(guideStart.x, guideStart.y, guideEnd.x, guideEnd.y);
        }
    }

    //打印
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Only page 0 exists; the canvas is painted once, shifted to the printable area's top-left
        // corner.
        if (pageIndex>=1) return Printable.NO_SUCH_PAGE;
        g.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
        paintComponent(g);
        return Printable.PAGE_EXISTS;
    }

    //在锚点绘制文本
    public void drawAlignedText(String text, int x, int y, int anchor) {
        if (text==null) return;
        // The baseline sits handleSize/2 + 3 above y, just over a handle centred there. START
        // aligns the text's left edge with the handle's left edge; END aligns its right edge with
        // the handle's right edge, so width 40, handleSize 8, x 100 spans 64 to 104; any other
        // anchor centres the text on x shifted right by handleSize/2.
        if (anchor==ANCHOR_START)
            backGraphics.drawString(text,x-handleSize/2,y-handleSize/2-3);
        else
        if (anchor==ANCHOR_END)
            backGraphics.drawString(text,x-backGraphics.getFontMetrics().stringWidth(text)+handleSize/2,y-handleSize/2-3);
        else
            backGraphics.drawString(text, x - backGraphics.getFontMetrics().stringWidth(text) / 2 + handleSize / 2, y - handleSize / 2 - 3);
    }

    //绘制手柄
    public void drawHandle(int x, int y) {
        // Filled circle of diameter handleSize centred on (x, y), in the overlay's current colour.
        overlayGraphics.fillOval(x - handleSize / 2, y - handleSize / 2, handleSize, handleSize);
    }

    //叠加线段
    public void drawLine(int x1, int y1, int x2, int y2) {
        overlayGraphics.drawLine(x1, y1, x2, y2);
    }

    //启用参考线
    public void setGuideVisible(boolean visible) {
        // Only sets a flag; the change shows at the next repaint.
        guideVisible=visible;
    }

    //设置参考线端点
    public void setGuide(int x1, int y1, int x2, int y2) {
        // Copies the endpoints into the existing Point objects without requesting a repaint.
        guideStart.x=x1;
        guideStart.y=y1;
        guideEnd.x=x2;
        guideEnd.y=y2;
    }

    //切换后备缓冲区，用于开关背景
    public void toggleBackBuffer() {
        showBackBuffer=!showBackBuffer;
        repaint();
    }

    //设置当前选择
    public void setSelection(TaggedPoint[] selection) {
        // Keeps the caller's array itself, not a copy, and hides the label until showLabel runs.
        this.selection=selection;
        labelVisible=false;
    }

    //更新标签
    public void updateLabel() {
        // Prefers the second slot's tag, then the first; the selection array must be non-null.
        if (selection[1]!=null) {
            showLabel(selection[1].tag.toString());
        } else
        if (selection[0]!=null) {
            showLabel(selection[0].tag.toString());
        } else showLabel(emptyLabel);
    }

    //显示标签
    public void showLabel(String text) {
        // Repaint the old box so it is erased when the label moves; the extra pixel on width and
        // height covers drawRect's outline, which reaches one pixel past the given size.
        if (labelVisible) repaint(new Rectangle(label.position.x, label.position.y - handleSize, label.textWidth + 6 + 1, label.textHeight + 2 + 1));
        labelVisible=true;
        // Position follows the same slot order as updateLabel; with both slots empty the label is
        // hidden, but the box keeps its old text and position.
        if (selection[1]!=null) setLabel(text, selection[1].x, selection[1].y);
        else
        if (selection[0]!=null) setLabel(text, selection[0].x, selection[0].y);
        else labelVisible=false;

        // Records the box in canvas coordinates, measured with the overlay's font metrics.
        labelBounds.x=label.position.x;
        labelBounds.y=label.position.y-handleSize;
        labelBounds.width=overlayGraphics.getFontMetrics().stringWidth(label.text)+6;
        labelBounds.height=overlayGraphics.getFontMetrics().getHeight()+2;
        // Then repaint the area of the new box.
        repaint(new Rectangle(label.position.x, label.position.y - handleSize, label.textWidth + 6 + 1, label.textHeight + 2 + 1));
    }

    //设置标签内容与位置
    private void setLabel(String text, int x, int y) {
        label.text=text;
        label.position.x=x;
        label.position.y=y;
        // A null text keeps the previously measured size.
        if (text==null) return;
        label.textHeight=overlayGraphics.getFontMetrics().getHeight();
        label.textWidth=overlayGraphics.getFontMetrics().stringWidth(text);
    }

    //叠加箭头
    public void drawArrow(int x1, int y1, int x2, int y2) {
        // Draws a closed triangle at the segment's midpoint, not the segment itself. Its tip lies
        // arrowSize before the midpoint, toward (x1,y1), and its base spans arrowSize on each side
        // of the midpoint. For (0,0) to (20,0): midpoint (10,0), tip (2,0), base corners (10,8)
        // and (10,-8). Equal endpoints give length 0 and NaN unit parts, and each (int) cast of
        // NaN is 0, so all three lines collapse onto (x1,y1).
        double dx=x2-x1;
        double dy=y2-y1;
        double length=Math.sqrt(dx*dx+dy*dy);
        double unitX=dx/length;
        double unitY=dy/length;
        double midX=dx/2;
        double midY=dy/2;

        drawLine(x1+(int)(midX-arrowSize*unitX),y1+(int)(midY-arrowSize*unitY),x1+(int)(midX-arrowSize*unitY),y1+(int)(midY+arrowSize*unitX));
        drawLine(x1+(int)(midX-arrowSize*unitX),y1+(int)(midY-arrowSize*unitY),x1+(int)(midX+arrowSize*unitY),y1+(int)(midY-arrowSize*unitX));
        drawLine(x1+(int)(midX-arrowSize*unitY),y1+(int)(midY+arrowSize*unitX),x1+(int)(midX+arrowSize*unitY),y1+(int)(midY-arrowSize*unitX));
    }

    //设置绘图颜色
    public void setDrawColor(Color col) {
        // The colour applies only to later overlay drawing; the back buffer keeps its grey.
        overlayGraphics.setColor(col);
    }

    //清除
    public void clear() {
        // Each layer is filled with its own background colour, so the overlay turns transparent
        // and the back buffer white; no repaint is requested.
        overlayGraphics.clearRect(0, 0, getWidth(), getHeight());
        backGraphics.clearRect(0, 0, getWidth(), getHeight());
    }

    public void setMode(int mode) {
        // A tool must be set, since it is told of every mode change.
        this.mode = mode;
        this.renderer.onModeChanged();
    }

    public int getMode() {
        return this.mode;
    }

    public int getHandleSize() {
        return handleSize;
    }

    public void setHandleSize(int size) {
        // Rebuilding the buffers also discards the current drawing.
        handleSize=size;
        createHandles();
        createBuffers();
        repaint();
    }

    public void lineTo(int x, int y) {
        // Draws from the previous lineTo target, or from (0,0) on the first call.
        overlayGraphics.drawLine(lastPoint.x, lastPoint.y, x, y);
        lastPoint.x=x;
        lastPoint.y=y;
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int count) {
        overlayGraphics.drawPolyline(xPoints, yPoints, count);
    }

    public void zoom(boolean zoomIn) {
        // 放大画板
        if (zoomIn && (getSize().width < 5000) && (getSize().height < 5000)) {
            // Scales the current size by 11/10 or 10/11 with integer division, so 500 wide grows
            // to 550 and 550 shrinks back to 500; growing stops once either side reaches 5000,
            // while shrinking has no lower limit.
            setPreferredSize(new Dimension(getSize().width * 11 / 10, getSize().height * 11 / 10));
        } else if (!zoomIn) {
            // 缩小画板
            setPreferredSize(new Dimension(getSize().width * 10 / 11, getSize().height * 10 / 11));
        }
        // Both slots of the shared array are emptied whatever the zoom outcome.
        if (selection!=null) {
            selection[0]=null;
            selection[1]=null;
        }
        // revalidate lets the enclosing layout apply the new preferred size.
        revalidate();
    }

    //还原画板:取消缩放并清除选择
    public void reset() {
        // A null preferred size returns the panel to the size its UI computes.
        setPreferredSize(null);
        if (selection!=null) {
            selection[0]=null;
            selection[1]=null;
        }
        revalidate();
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Buffers are rebuilt, losing the drawing, only when the panel outgrows the largest size
        // seen so far; shrinking keeps the larger buffers and only refreshes the tool's bounds.
        if (canvasSize.width<width || canvasSize.height<height) {
            canvasSize.width=width;
            canvasSize.height=height;
            createBuffers();
        } else {
            refreshToolBounds();
        }
    }

    public Point getScreenLocation() {
        // Adds the parent's location to this panel's, covering one level of nesting.
        return new Point(getParent().getLocation().x+getLocation().x,
                getParent().getLocation().y+getLocation().y);
    }

    private static String decodeString(String input) {
        char[] inputChars = input.toCharArray();
        char[] outputChars = new char[inputChars.length];
        // XORs each character with a fixed mask, so the output always has the input's length.
        for (int i = 0; i < inputChars.length; i++) {
            outputChars[i] = (char) (inputChars[i] ^ (short) 0xffff217c);
        }
        return new String(outputChars);
    }
}
