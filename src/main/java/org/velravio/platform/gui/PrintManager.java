/*
 * Prints a text through the Java print API, acting as its own Printable. print(String) splits the
 * text into lines, stores them for the page callback, and runs the print dialog and job. The job
 * then calls print(Graphics, PageFormat, int) for page indexes, and each call draws the slice of
 * lines that fits the imageable height in a 10-point monospaced font.
 */
package org.velravio.platform.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * テキストのプリントの管理情報。
 * <p>
 * テキストを行ごとに、ページに収まるだけ並べてプリントする。</p>
 */
public class PrintManager implements Printable {

    private static final String TAB = "    ";

    private MainFrame frame;

    private Font font = new Font("Monospaced", Font.PLAIN, 10);

    /**
     * プリント中のテキストの行。
     */
    private String[] lines = new String[0];

    /**
     * プリントの管理情報を生成する。
     * @param frame メッセージを所有するメインフレーム
     */
    public PrintManager(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * プリントのダイアログを表示して、テキストをプリントする。
     * @param text プリントするテキスト
     */
    public void print(String text) {
        // Lines are kept in a field because the job calls back later; split drops trailing empty
        // strings, so a final newline adds no blank line.
        lines = text.split("\n");
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // Without a print service no dialog is shown, only the error message.
        if (job.getPrintService() == null) {
            JOptionPane.showMessageDialog(frame, "No printer is available.", "Print", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                // Shows the wrapped cause when there is one, otherwise the exception itself.
                JOptionPane.showMessageDialog(frame, "Fail to print: " + (e.getCause() != null ? e.getCause() : e), "Print", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * {@link Printable#print}のインターフェースを実装します。
     * 指定したページに収まる行を、上から順に描く。タブは空白に置き換える。
     * @return ページがあればPAGE_EXISTS、テキストが尽きていればNO_SUCH_PAGE
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        int height = metrics.getHeight();
        int linesPerPage = Math.max(1, (int)pageFormat.getImageableHeight() / height);
        int first = pageIndex * linesPerPage;
        // Page 0 is always reported as existing, even with no lines.
        if (first >= lines.length && pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        int x = (int)pageFormat.getImageableX();
        // y is a baseline, so the ascent is added to keep the first line inside the imageable
        // area.
        int y = (int)pageFormat.getImageableY() + metrics.getAscent();
        for (int i = first; i < lines.length && i < first + linesPerPage; i++) {
            g.drawString(lines[i].replaceAll("\t", TAB), x, y);
            y += height;
        }
        return PAGE_EXISTS;
    }
}
