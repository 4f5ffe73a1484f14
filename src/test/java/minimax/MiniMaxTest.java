/*
 * Tests MiniMax the way a caller drives it: a search is started with startLoop, or restarted with
 * RepeatLoop while one is running, the thread is joined, and then getHMove, status and the lines
 * written to the TextArea are checked. Every MiniMax a test creates writes into the same TextArea
 * field, so zeile always reads what the most recent search wrote. The tests cover the best move
 * and output language, game-end statuses, pairs of positions expected to score equally, suggestion
 * mode, restarting and stopping a running search, and move entry.
 */
package minimax;

import static org.junit.Assert.*;

import java.awt.TextArea;
import org.junit.Test;

/**
 * Drives MiniMax as its caller does: startLoop or RepeatLoop, then join. Needs a display (Xvfb).
 */
public class MiniMaxTest
{
    /**
     * START is the same position Example uses by default; Q and QB form a pair whose shown values
     * must differ only in sign.
     */
    static final String START = "rnbqkbnrpppppppp................................PPPPPPPPRNBQKBNR1";
    static final String Q = "......k......ppp...........q..............N..........PPP......K.1";
    static final String QB = "......k......ppp..n................Q.................PPP......K.0";

    /**
     * JUnit 4 makes a new test instance for each test method, so each test starts with an empty
     * TextArea.
     */
    TextArea textarea = new TextArea();

    MiniMax suche(MiniMax mm, String stellung, int tiefe) throws InterruptedException
    {
        mm.startLoop(stellung, tiefe);
        // The join is bounded to 60 s, and the following assert fails the test if the thread is
        // still running, rather than letting it read partial results.
        mm.join(60000);
        assertFalse(mm.isAlive());
        return mm;
    }

    MiniMax suche(String stellung, int tiefe) throws InterruptedException
    {
        return suche(new MiniMax(textarea), stellung, tiefe);
    }

    String zeile(int n)
    {
        // The whole text is split again on every call; an index past the last line throws.
        return textarea.getText().split("\n")[n];
    }

    /** A search of the start position at depth 20, once its first line is shown. */
    MiniMax laufendeSuche() throws InterruptedException
    {
        MiniMax mm = new MiniMax(textarea);
        mm.startLoop(START, 20);
        while (mm.getHMove().isEmpty()) Thread.sleep(10);
        return mm;
    }

    @Test
    public void besterZug() throws InterruptedException
    {
        assertEquals("4227", suche(Q, 4).getHMove());
        assertTrue(zeile(0).startsWith("Depth: 4"));
        assertTrue(zeile(1).startsWith("c3-d5"));

        MiniMax mm = new MiniMax(textarea);
        // With english set to false, the asserts below expect German labels such as "Tiefe" in
        // place of "Depth".
        mm.english = false;
        assertEquals("1835", suche(mm, QB, 4).getHMove());
        assertTrue(zeile(0).startsWith("Tiefe: 4"));
        assertTrue(zeile(0).contains("Wert:"));
    }

    @Test
    public void spielende() throws InterruptedException
    {
        assertEquals(MiniMax.matt, suche("R......k......pp..............................................K.0", 4).status);
        assertEquals("MATE!", zeile(1));
        assertEquals(MiniMax.patt, suche("k................Q............................................K.0", 4).status);
        assertEquals("STALEMATE!", zeile(1));

        MiniMax mm = suche(".......k......pp........................................R.....K.1", 4);
        assertEquals("Mate", zeile(0));
        assertEquals(MiniMax.mit_Matt, mm.status);
        assertEquals("5600", mm.getHMove());

        mm = suche(".......k..............K.................................R.......0", 4);
        assertTrue(zeile(0).endsWith("Mate in 1"));
        assertFalse(textarea.getText().contains("STALEMATE!"));
        assertEquals(MiniMax.legaler_Zug, mm.status);
        assertEquals("0706", mm.getHMove());

        // There is no assertion here; the search only has to finish within suche's 60 s limit.
        suche("k......R......................................................K.1", 4);
    }

    int wert(String stellung) throws InterruptedException
    {
        MiniMax mm = suche(stellung, 2);
        // The evaluation uses the full window from -MATTWERT to MATTWERT, for the colour held in
        // Farbe after a depth-2 search.
        return mm.bewerte_stellung(-MiniMax.MATTWERT, MiniMax.MATTWERT, mm.Farbe);
    }

    @Test
    public void spiegelBewertung() throws InterruptedException
    {
        assertEquals(wert(START), wert("rnbqkbnrpppppppp................................PPPPPPPPRNBQKBNR0"));
        assertEquals(wert("....k.......p.......p....r.........P....P.......PP.....R....K...1"),
                     wert("....k...pp.....rp..........p.....R..........P.......P.......K...0"));
        assertEquals(wert("......k.ppp.........................P.P.....P.......R.....K.....1"),
                     wert("..k.........r.......p.......p.p.................PPP...........K.0"));
        assertEquals(wert("....k.......pp.......................P......P.......K...........1"),
                     wert("............k.......p........p......................PP......K...0"));

        suche(Q, 4);
        // Takes the text after "Value: " on the first line; QB's line must show the same text with
        // a leading minus.
        String wertQ = zeile(0).split("Value: ")[1];
        suche(QB, 4);
        assertEquals("-" + wertQ, zeile(0).split("Value: ")[1]);
    }

    @Test
    public void vorschlag() throws InterruptedException
    {
        // Text already in the area is set first, so the assert below shows that suggestion output
        // adds no "null" to it.
        textarea.setText("Partie");
        MiniMax mm = new MiniMax(textarea);
        mm.in_Vorschlag = true;
        suche(mm, Q, mm.FVorschlagtiefe);
        assertFalse(textarea.getText().contains("null"));
        assertEquals(MiniMax.c3, mm.HVar[0][0].von);
        assertEquals(MiniMax.d5, mm.HVar[0][0].nach);
        assertEquals("", mm.getHMove());
    }

    @Test(timeout = 60000)
    public void repeatLoop() throws InterruptedException
    {
        MiniMax mm = laufendeSuche();
        // RepeatLoop is called while the depth-20 search is still running, and the thread must
        // then end with Q's best move.
        mm.RepeatLoop(Q, 4);
        mm.join(60000);
        assertFalse(mm.isAlive());
        assertEquals("4227", mm.getHMove());

        mm = new MiniMax(textarea);
        mm.startLoop(START, 7);
        while (!zeile(0).startsWith("Depth: 7")) Thread.sleep(10);
        mm.RepeatLoop(Q, 4);
        mm.join(60000);
        assertEquals("4227", mm.getHMove());
    }

    @Test(timeout = 60000)
    public void terminateLoop() throws InterruptedException
    {
        MiniMax mm = laufendeSuche();
        // No join follows, so TerminateLoop itself must leave the thread stopped before it
        // returns.
        mm.TerminateLoop();
        assertFalse(mm.isAlive());
    }

    @Test
    public void zugEingabe() throws InterruptedException
    {
        MiniMax mm = new MiniMax(textarea);
        assertEquals(MiniMax.OK, mm.zug_eingabe(MiniMax.e2, MiniMax.e4, 0, false, false));
        assertEquals(MiniMax.ILLEGAL, mm.zug_eingabe(MiniMax.e2, MiniMax.e5, 0, false, false));

        suche(mm, "r...r.k.............................................B...R...K..R1", 2);
        // After a search, a rejected entry must return ILLEGAL and also set status to
        // illegaler_zug.
        assertEquals(MiniMax.ILLEGAL, mm.zug_eingabe(MiniMax.e2, MiniMax.d3, 0, false, false));
        assertEquals(MiniMax.illegaler_zug, mm.status);
        assertEquals(MiniMax.OK, mm.zug_eingabe(MiniMax.e1, MiniMax.g1, 0, false, false));
    }
}
