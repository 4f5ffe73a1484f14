/*
 * Chess engine thread that searches a position given as a string and publishes the best move and
 * its main line. run copies the set-up position (stellung) into the search board MMBrett, derives
 * material and castling data, and calls computer_zug, which deepens one ply per pass and drives
 * the negamax search alpha_beta with a capture-only tail. Moves of all plies share the ZugStapel
 * array, sliced per ply by StapelGrenze; zug_ausfuehren and zug_zuruecknehmen change MMBrett and
 * the per-ply arrays in place, so every make must be undone in reverse order before the next
 * sibling is tried. bewerte_stellung scores from the side to move and returns a king-capture score
 * when the previous move left a king attackable, which is how the search rejects moves that leave
 * the own king in check. Other threads steer the search through startLoop, RepeatLoop and
 * TerminateLoop, which share the FStop and FTerminate flags and the object's lock, and read the
 * result through getHMove or the text area.
 */
package minimax;

import java.awt.TextArea;

/**
 * The search runs on this thread once startLoop calls start(); RepeatLoop and TerminateLoop only
 * store a position, set the volatile flags that alpha_beta, computer_zug and run poll, or wait for
 * the thread.
 */
public class MiniMax extends Thread {
    /**
     * Best root move as four digits, two per square in the numbering of conv (a8 = 00, h1 = 63);
     * set by setHMove when the main line is shown and cleared per position in
     * StellungsDatenEintragen.
     */
    String bestMove="";
    /**
     * Default target depth that initialisiere puts into SollTiefe; startLoop and RepeatLoop
     * replace it.
     */
    static final int maximal = 20;
    /**
     * A 10 x 12 array holds the 8 x 8 board with one border column per rank and two border rows at
     * each end, so even a knight jump of 21 from a1 (21 - 21 = 0) or from h8 (98 + 21 = 119) lands
     * on a RAND cell inside the array.
     */
    static final int BRETT_DIM = 120; /* Brett-Dimension */
    /**
     * Upper bound for every array indexed by Tiefe; alpha_beta returns the static score once Tiefe
     * reaches it.
     */
    static final int MAX_TIEFE = 30; 	/* maximale Suchtiefe */
    static final int ZUGRICHTUNGEN = 16; /* Moeglichkeiten, in die sich Figuren bewegen koennen */
    static final int FIGTYPEN = 7; /* Leerfeld, Bauer, Turm, Laeufer, Springer, Dame, Koenig */
    /**
     * Shared capacity of ZugStapel for the move lists of all plies at once; the notiere_* methods
     * stop the search when it is full.
     */
    static final int ZSTAPEL_DIM = 1000; /* Maximale Zugzahl */
    /**
     * File number equals square % 10, e.g. e4 = 55 gives 5 = E_LINIE; files 0 and 9 are border
     * columns.
     */
    static final int A_LINIE = 1;	/* Konstanten fuer Koordinaten */
    static final int B_LINIE = 2;
    static final int C_LINIE = 3;
    static final int D_LINIE = 4;
    static final int E_LINIE = 5;
    static final int F_LINIE = 6;
    static final int G_LINIE = 7;
    static final int H_LINIE = 8;
    /**
     * Rank index equals square / 10, so REIHE_n is n + 1: e4 = 55 gives 5 = REIHE_4.
     */
    static final int REIHE_1 = 2;
    static final int REIHE_2 = 3;
    static final int REIHE_3 = 4;
    static final int REIHE_4 = 5;
    static final int REIHE_5 = 6;
    static final int REIHE_6 = 7;
    static final int REIHE_7 = 8;
    static final int REIHE_8 = 9;
    /**
     * Square number = rank index * 10 + file, so a1 = 2 * 10 + 1 = 21 and h8 = 9 * 10 + 8 = 98.
     */
    static final int a1 = 21;	/* Konstanten fuer Brettfelder */
    static final int b1 = 22;
    static final int c1 = 23;
    static final int d1 = 24;
    static final int e1 = 25;
    static final int f1 = 26;
    static final int g1 = 27;
    static final int h1 = 28;
    static final int a2 = 31;
    static final int b2 = 32;
    static final int c2 = 33;
    static final int d2 = 34;
    static final int e2 = 35;
    static final int f2 = 36;
    static final int g2 = 37;
    static final int h2 = 38;
    static final int a3 = 41;
    static final int b3 = 42;
    static final int c3 = 43;
    static final int d3 = 44;
    static final int e3 = 45;
    static final int f3 = 46;
    static final int g3 = 47;
    static final int h3 = 48;
    static final int a4 = 51;
    static final int b4 = 52;
    static final int c4 = 53;
    static final int d4 = 54;
    static final int e4 = 55;
    static final int f4 = 56;
    static final int g4 = 57;
    static final int h4 = 58;
    static final int a5 = 61;
    static final int b5 = 62;
    static final int c5 = 63;
    static final int d5 = 64;
    static final int e5 = 65;
    static final int f5 = 66;
    static final int g5 = 67;
    static final int h5 = 68;
    static final int a6 = 71;
    static final int b6 = 72;
    static final int c6 = 73;
    static final int d6 = 74;
    static final int e6 = 75;
    static final int f6 = 76;
    static final int g6 = 77;
    static final int h6 = 78;
    static final int a7 = 81;
    static final int b7 = 82;
    static final int c7 = 83;
    static final int d7 = 84;
    static final int e7 = 85;
    static final int f7 = 86;
    static final int g7 = 87;
    static final int h7 = 88;
    static final int a8 = 91;
    static final int b8 = 92;
    static final int c8 = 93;
    static final int d8 = 94;
    static final int e8 = 95;
    static final int f8 = 96;
    static final int g8 = 97;
    static final int h8 = 98;
    /**
     * Colours are +1 and -1 so that Farbe * type gives a coloured piece, -Farbe flips sides, and
     * Farbe + 1 indexes Rochade (0 for black, 2 for white).
     */
    static final int WEISS = 1;	/* Konstanten fuer Spielerfarbe */
    static final int SCHWARZ = -1;
    /**
     * Piece codes: the sign is the colour, the absolute value is the type that indexes
     * FigMaterial, FigOffset and FigSymbol.
     */
    static final int S_K = -6;	/* Konstanten fuer Schwarze Figuren */
    static final int S_D = -5;
    static final int S_S = -4;
    static final int S_L = -3;
    static final int S_T = -2;
    static final int S_B = -1;
    static final int W_B = 1;  	/* Konstanten fuer Weisse Figuren */
    static final int W_T = 2;
    static final int W_L = 3;
    static final int W_S = 4;
    static final int W_D = 5;
    static final int W_K = 6;
    /**
     * LEER is 0, so tests like < LEER and > LEER separate black from white pieces; RAND is
     * positive and therefore also passes > LEER, which is why black-side capture tests exclude
     * RAND explicitly.
     */
    static final int LEER = 0;
    static final int RAND = 100;
    /**
     * Outcome codes written to status.
     */
    static final int legaler_Zug = 0;
    static final int matt = 1;
    static final int patt = 2;
    static final int illegaler_zug = 3;
    static final int mit_Matt = 4;
    static final int mit_Patt = 5;
    static final int fehler = 6;
    static final int mit_schach = 7;
    /**
     * Piece values in hundredths of a pawn; the king counts 0, so MatSumme can include kings at no
     * cost.
     */
    static final int MAT_B = 100;
    static final int MAT_T = 500;	/*  Materialwerte */
    static final int MAT_L = 350;
    static final int MAT_S = 325;
    static final int MAT_D = 900;
    static final int MAT_K = 0;
    /**
     * Score for capturing a king; bewerte_stellung returns MATTWERT - Tiefe, so a mate reached at
     * a shallower ply scores higher than a later one.
     */
    static final int MATTWERT = 32000;
    /**
     * Largest positional correction assumed; bewerte_stellung returns bare material when material
     * alone lies further than this outside the window.
     */
    static final int MAX_POS = 350;
    /**
     * Ordering bonuses added to a move's wert, so the stored main-line move is tried before killer
     * moves and killers before plain quiet moves.
     */
    static final int HVARBONUS = 500; /* Praeferenz-Bonus fuer Hauptvariante und Killer*/
    static final int KILLER1BONUS = 250;
    static final int KILLER2BONUS = 150;
    /**
     * Values for zug_t.Rochade_nr; zug_ausfuehren and zug_zuruecknehmen move a rook only for
     * KURZEROCHADE and LANGEROCHADE.
     */
    static final int KEINEROCHADE = 0;
    static final int KURZEROCHADE = 1;
    static final int LANGEROCHADE = 2;
    static final int KURZEFISCHERROCHADE = 3; 
    static final int LANGEFISCHERROCHADE = 4;
    /**
     * Non-pawn material of the start position: 2 * (2*500 + 2*350 + 2*325 + 900) = 6500.
     */
    static final int MAT_GESAMT = 6500;
    /**
     * MatSumme threshold between middlegame and endgame rules in the pawn and king evaluation.
     */
    static final int ENDSPIELMATERIAL = 2700;
    static final int WAHR = 1;
    static final int FALSCH = 0;
    /**
     * attackiert_feld answers LEGAL (1) when the square is attacked and ILLEGAL (0) when not;
     * zug_eingabe returns OK (1) or ILLEGAL.
     */
    static final int LEGAL = 1;
    static final int ILLEGAL = 0;
    static final int OK = 1;

    /**
     * Move lists of all plies lie here one after another: StapelGrenze[t] up to StapelGrenze[t+1]
     * - 1 is the list of ply t, so a child's list is appended behind its parent's without
     * overwriting it.
     */
    zug_t[] ZugStapel = new zug_t[ZSTAPEL_DIM + 1]; /* Zugstapel fuer alle Suchtiefen */
    /**
     * slLines[0] holds depth and value, slLines[1] the main line or a result message; writeout
     * shows both.
     */
    String[] slLines = {"", ""};  /* Ausgabezeilen: Tiefe/Wert und Hauptvariante */
    String hilf = "";
    int RettTiefe = 0;
    /**
     * Last outcome code such as legaler_Zug, matt, patt, illegaler_zug, mit_Matt or fehler; run
     * resets it before each search.
     */
    int status = 0;
    /**
     * Position data for the current search, filled in run from zug; its castling flags and ep_feld
     * are read by StellungsDatenEintragen and amZug by the value display.
     */
    zug_t MMZug = new zug_t();
    /**
     * When true, computer_zug and zeige_hvar skip their text output and the bestMove update.
     */
    boolean in_Vorschlag = false;
    /**
     * Board the search changes in place; each zug_ausfuehren must be matched by zug_zuruecknehmen
     * with the same index before the next move at that ply.
     */
    int[] MMBrett = new int[BRETT_DIM];           /* Schachbrett, auf dem gesucht wird */
    /**
     * Ep_Feld[t] is the square a pawn skipped with the double step that led to ply t, or 0;
     * generiere_zuege offers en passant onto it.
     */
    int[] Ep_Feld = new int[MAX_TIEFE + 1];       /* Ep_Feld[Tiefe]  Feld, auf das en passant geschlagen werden kann */
    /**
     * Counts moves from or to each square along the current line; 0 means untouched, which
     * castling requires and the development count reads. Counting target squares too means a
     * capture on h1 or a1 also ends castling on that side.
     */
    int[] Bewegt = new int[h8 + 1];               /* Bewegt[feld] gibt an, wie haeufig von oder nach diesem Feld gezogen wurde */
    /**
     * Rochade[Farbe + 1] is 1 after castling; the evaluation adds it to the development count and
     * drops the uncastled-king penalty for that side.
     */
    int[] Rochade = new int[4];                   /* Rochade[Farbe + 1]: 1, wenn die Seite schon rochiert hat */
    /**
     * Next free ZugStapel slot while generiere_zuege and the notiere_* methods fill a list.
     */
    int Index = 0;
    /* StapelGrenze[Tiefe] erste Position im Zugstapel fuer Tiefe */
    int[] StapelGrenze = new int[MAX_TIEFE];
    /**
     * Row t holds the best line found from ply t, in columns t onward; an entry with von == 0 ends
     * it. Row 0 is the line shown and also feeds move ordering at every ply.
     */
    vonnach_t[][] HVar = new vonnach_t[MAX_TIEFE][MAX_TIEFE]; /* Hauptvariante*/
    /**
     * Per ply, the last two moves that caused a beta cutoff; killer1 is the newer one.
     */
    killer_t[] KillerTab = new killer_t[MAX_TIEFE]; /* Killer */
    /**
     * Per square, how many white and how many black pawns attack it; rebuilt by init_bewertung for
     * each evaluation.
     */
    beidefarben_t[] BKontrolle = new beidefarben_t[BRETT_DIM]; /* BKontrolle: von Bauern angegriffene Felder */
    /* Bauern, Tuerme: Anzahl je Linie */
    beidefarben_t[] Bauern = new beidefarben_t[10];
    /**
     * Bauern[f] and Tuerme[f] count pawns and rooks on file f = 1..8; entries 0 and 9 are never
     * incremented, so files a and h see empty neighbours.
     */
    beidefarben_t[] Tuerme = new beidefarben_t[10];
    /* Mobilitaet pro Tiefe */
    int[] Mobilitaet = new int[MAX_TIEFE];
    /**
     * Target square of the move that reached ply t; a move ending where the previous one ended
     * counts as a recapture for extension and ordering.
     */
    int[] NachFeld = new int[MAX_TIEFE];                /* Zielfeld des Zuges je Tiefe */
    /**
     * Kept current by zug_ausfuehren, zug_zuruecknehmen and stellungs_eingabe so attack tests need
     * no board scan.
     */
    int wKoenig = 0;                 /* Position des weissen Koenigs */
    int sKoenig = 0;                 /* Position des schwarzen Koenigs */
    /**
     * Material balance at ply t from the view of the side to move there; zug_ausfuehren negates
     * the parent's value and subtracts what was just captured.
     */
    int[] MatBilanz = new int[MAX_TIEFE];       /* zum Speichern der MB im Spielbaum */
    /**
     * Non-pawn material of both sides at ply t; it selects middlegame or endgame rules and is 0 in
     * a pure pawn ending.
     */
    int[] MatSumme = new int[MAX_TIEFE];        /* Materialsumme (ohne Bauern und Koenige) */
    int Farbe = 0;                   /* Farbe, die gerade am Zug ist */
    /**
     * Last depth computer_zug searches; reaching it sets FTerminate.
     */
    int SollTiefe = 0;               /* Tiefe, bei der computer_zug terminiert */
    /**
     * Ply limit for check and recapture extensions, set to nominal depth + 3 per pass.
     */
    int MaxErweiterung = 0;          /* Maximale Zugverlaengerung */
    int Tiefe = 0;                   /* Aktuelle Suchtiefe */
    /**
     * Counted per alpha_beta call and reset at the start of computer_zug.
     */
    int KnotenAnzahl = 0;            /* Stellungen, die insgesamt untersucht wurden */
    /**
     * Index of the move last made by zug_ausfuehren.
     */
    int LetzterZug = 0;
    /**
     * 1 when the side to move in the last evaluated position is in check, else 0; set by
     * bewerte_stellung and read right after by its caller.
     */
    int InSchach = 0;                /* Seite am Zug steht im Schach */
    int ZugNr = 0;                   /* Nummer des Gesamtzuges */
    int FVorschlagtiefe = 4;
    /**
     * Written by other threads: FStop makes the running search return at once, FTerminate ends
     * run's loop after the current pass.
     */
    volatile boolean FStop = false;
    volatile boolean FTerminate = false;
    boolean FFRC = false;
    /**
     * Selects English or German labels from vokabeln.
     */
    boolean english = true;
    /**
     * Square differences for one step: indices 0..3 diagonal, 4..7 straight, 8..15 knight jumps.
     */
    int[] Offset = new int[ZUGRICHTUNGEN];
    /**
     * Per piece type, the Offset index range it moves along and whether it slides.
     */
    figoffset_t[] FigOffset = new figoffset_t[FIGTYPEN];
    /**
     * Centre weight per square, used for knights, kings and bishop/rook mobility.
     */
    int[] ZentrumTab = new int[h8 + 1];
    /**
     * Sized h7 + 1 because a pawn never stands on the last rank, so h7 = 88 is the largest index
     * read; both tables are indexed by square.
     */
    int[] wBFeldWert = new int[h7 + 1]; /* Bauernfeldwert Weiss */
    int[] sBFeldWert = new int[h7 + 1]; /* Bauernfeldwert Schwarz */
    int[] FigMaterial = new int[FIGTYPEN]; /* Materieller Wert der Figuren */
    char[] FigSymbol = new char[FIGTYPEN];
    String[] vokabeln = new String[4];
    /**
     * Start position on the 10 x 12 board, copied by initialisiere.
     */
    int[] AusgangsStellung = new int[BRETT_DIM];
    String[] fname = new String[BRETT_DIM]; /* Feldnamen */
    /**
     * Position handed over by setPos; run copies it into MMBrett under the object's lock before
     * each search.
     */
    int[] stellung = new int[BRETT_DIM]; /* Stellung, die wirklich auf dem Brett steht */
    /**
     * Side-to-move holder built by setPos and copied into MMZug by run.
     */
    zug_t zug = new zug_t();
TextArea textarea;
    /**
     * Fills every fixed table and allocates all move, line and counter objects before
     * initialisiere loads the start position; the search methods index these arrays without null
     * checks.
     */
    public MiniMax(TextArea textarea){
       this.textarea = textarea;

 /* 10x12-Brett: a1 = 21, h8 = 98, alle anderen Felder sind RAND */

          AusgangsStellung [0] =    RAND;
          AusgangsStellung [1] =    RAND;
          AusgangsStellung [2] =    RAND;
          AusgangsStellung [3] =    RAND;
          AusgangsStellung [4] =    RAND;
          AusgangsStellung [5] =    RAND;
          AusgangsStellung [6] =    RAND;
          AusgangsStellung [7] =    RAND;
          AusgangsStellung [8] =    RAND;
          AusgangsStellung [9] =    RAND;
          AusgangsStellung [10] =   RAND;
          AusgangsStellung [11] =   RAND;
          AusgangsStellung [12] =   RAND;
          AusgangsStellung [13] =   RAND;
          AusgangsStellung [14] =   RAND;
          AusgangsStellung [15] =   RAND;
          AusgangsStellung [16] =   RAND;
          AusgangsStellung [17] =   RAND;
          AusgangsStellung [18] =   RAND;
          AusgangsStellung [19] =   RAND;
          AusgangsStellung [20] =   RAND;
          // Rank 1 starts at index 21; cells 21..28 are a1..h1.
          AusgangsStellung [21] =   W_T;
          AusgangsStellung [22] =   W_S;
          AusgangsStellung [23] =   W_L;
          AusgangsStellung [24] =   W_D;
          AusgangsStellung [25] =   W_K;
          AusgangsStellung [26] =   W_L;
          AusgangsStellung [27] =   W_S;
          AusgangsStellung [28] =   W_T;
          // The two border cells between ranks make a sideways step off the board hit RAND: h1 + 1
          // = 29 and a2 - 1 = 30.
          AusgangsStellung [29] =   RAND;
          AusgangsStellung [30] =   RAND;
          AusgangsStellung [31] =   W_B;
          AusgangsStellung [32] =   W_B;
          AusgangsStellung [33] =   W_B;
          AusgangsStellung [34] =   W_B;
          AusgangsStellung [35] =   W_B;
          AusgangsStellung [36] =   W_B;
          AusgangsStellung [37] =   W_B;
          AusgangsStellung [38] =   W_B;
          AusgangsStellung [39] =   RAND;
          AusgangsStellung [40] =   RAND;
          AusgangsStellung [41] =   LEER;
          AusgangsStellung [42] =   LEER;
          AusgangsStellung [43] =   LEER;
          AusgangsStellung [44] =   LEER;
          AusgangsStellung [45] =   LEER;
          AusgangsStellung [46] =   LEER;
          AusgangsStellung [47] =   LEER;
          AusgangsStellung [48] =   LEER;
          AusgangsStellung [49] =   RAND;
          AusgangsStellung [50] =   RAND;
          AusgangsStellung [51] =   LEER;
          AusgangsStellung [52] =   LEER;
          AusgangsStellung [53] =   LEER;
          AusgangsStellung [54] =   LEER;
          AusgangsStellung [55] =   LEER;
          AusgangsStellung [56] =   LEER;
          AusgangsStellung [57] =   LEER;
          AusgangsStellung [58] =   LEER;
          AusgangsStellung [59] =   RAND;
          AusgangsStellung [60] =   RAND;
          AusgangsStellung [61] =   LEER;
          AusgangsStellung [62] =   LEER;
          AusgangsStellung [63] =   LEER;
          AusgangsStellung [64] =   LEER;
          AusgangsStellung [65] =   LEER;
          AusgangsStellung [66] =   LEER;
          AusgangsStellung [67] =   LEER;
          AusgangsStellung [68] =   LEER;
          AusgangsStellung [69] =   RAND;
          AusgangsStellung [70] =   RAND;
          AusgangsStellung [71] =   LEER;
          AusgangsStellung [72] =   LEER;
          AusgangsStellung [73] =   LEER;
          AusgangsStellung [74] =   LEER;
          AusgangsStellung [75] =   LEER;
          AusgangsStellung [76] =   LEER;
          AusgangsStellung [77] =   LEER;
          AusgangsStellung [78] =   LEER;
          AusgangsStellung [79] =   RAND;
          AusgangsStellung [80] =   RAND;
          AusgangsStellung [81] =   S_B;
          AusgangsStellung [82] =   S_B;
          AusgangsStellung [83] =   S_B;
          AusgangsStellung [84] =   S_B;
          AusgangsStellung [85] =   S_B;
          AusgangsStellung [86] =   S_B;
          AusgangsStellung [87] =   S_B;
          AusgangsStellung [88] =   S_B;
          AusgangsStellung [89] =   RAND;
          AusgangsStellung [90] =   RAND;
          AusgangsStellung [91] =   S_T;
          AusgangsStellung [92] =   S_S;
          AusgangsStellung [93] =   S_L;
          AusgangsStellung [94] =   S_D;
          AusgangsStellung [95] =   S_K;
          AusgangsStellung [96] =   S_L;
          AusgangsStellung [97] =   S_S;
          AusgangsStellung [98] =   S_T;
          AusgangsStellung [99] =   RAND;
          AusgangsStellung [100] =  RAND;
          AusgangsStellung [101] =  RAND;
          AusgangsStellung [102] =  RAND;
          AusgangsStellung [103] =  RAND;
          AusgangsStellung [104] =  RAND;
          AusgangsStellung [105] =  RAND;
          AusgangsStellung [106] =  RAND;
          AusgangsStellung [107] =  RAND;
          AusgangsStellung [108] =  RAND;
          AusgangsStellung [109] =  RAND;
          AusgangsStellung [110] =  RAND;
          AusgangsStellung [111] =  RAND;
          AusgangsStellung [112] =  RAND;
          AusgangsStellung [113] =  RAND;
          AusgangsStellung [114] =  RAND;
          AusgangsStellung [115] =  RAND;
          AusgangsStellung [116] =  RAND;
          AusgangsStellung [117] =  RAND;
          AusgangsStellung [118] =  RAND;
          AusgangsStellung [119] =  RAND;
          /* Array fuer die Umwandlung von Feldern in Notation */
          fname [0] =  "" ;
          fname [1] =  "" ;
          fname [2] =  "" ;
          fname [3] =  "" ;
          fname [4] =  "" ;
          fname [5] =  "" ;
          fname [6] =  "" ;
          fname [7] =  "" ;
          fname [8] =  "" ;
          fname [9] =  "" ;
          fname [10] =  "" ;
          fname [11] =  "" ;
          fname [12] =  "" ;
          fname [13] =  "" ;
          fname [14] =  "" ;
          fname [15] =  "" ;
          fname [16] =  "" ;
          fname [17] =  "" ;
          fname [18] =  "" ;
          fname [19] =  "" ;
          fname [20] =  "" ;
          // Names exist only for the 64 board squares; feld_notation gives "--" for every other
          // index before any name is looked up.
          fname [21] =  "a1" ;
          fname [22] =  "b1" ;
          fname [23] =  "c1" ;
          fname [24] =  "d1" ;
          fname [25] =  "e1" ;
          fname [26] =  "f1" ;
          fname [27] =  "g1" ;
          fname [28] =  "h1" ;
          fname [29] =  "" ;
          fname [30] =  "" ;
          fname [31] =  "a2" ;
          fname [32] =  "b2" ;
          fname [33] =  "c2" ;
          fname [34] =  "d2" ;
          fname [35] =  "e2" ;
          fname [36] =  "f2" ;
          fname [37] =  "g2" ;
          fname [38] =  "h2" ;
          fname [39] =  "" ;
          fname [40] =  "" ;
          fname [41] =  "a3" ;
          fname [42] =  "b3" ;
          fname [43] =  "c3" ;
          fname [44] =  "d3" ;
          fname [45] =  "e3" ;
          fname [46] =  "f3" ;
          fname [47] =  "g3" ;
          fname [48] =  "h3" ;
          fname [49] =  "" ;
          fname [50] =  "" ;
          fname [51] =  "a4" ;
          fname [52] =  "b4" ;
          fname [53] =  "c4" ;
          fname [54] =  "d4" ;
          fname [55] =  "e4" ;
          fname [56] =  "f4" ;
          fname [57] =  "g4" ;
          fname [58] =  "h4" ;
          fname [59] =  "" ;
          fname [60] =  "" ;
          fname [61] =  "a5" ;
          fname [62] =  "b5" ;
          fname [63] =  "c5" ;
          fname [64] =  "d5" ;
          fname [65] =  "e5" ;
          fname [66] =  "f5" ;
          fname [67] =  "g5" ;
          fname [68] =  "h5" ;
          fname [69] =  "" ;
          fname [70] =  "" ;
          fname [71] =  "a6" ;
          fname [72] =  "b6" ;
          fname [73] =  "c6" ;
          fname [74] =  "d6" ;
          fname [75] =  "e6" ;
          fname [76] =  "f6" ;
          fname [77] =  "g6" ;
          fname [78] =  "h6" ;
          fname [79] =  "" ;
          fname [80] =  "" ;
          fname [81] =  "a7" ;
          fname [82] =  "b7" ;
          fname [83] =  "c7" ;
          fname [84] =  "d7" ;
          fname [85] =  "e7" ;
          fname [86] =  "f7" ;
          fname [87] =  "g7" ;
          fname [88] =  "h7" ;
          fname [89] =  "" ;
          fname [90] =  "" ;
          fname [91] =  "a8" ;
          fname [92] =  "b8" ;
          fname [93] =  "c8" ;
          fname [94] =  "d8" ;
          fname [95] =  "e8" ;
          fname [96] =  "f8" ;
          fname [97] =  "g8" ;
          fname [98] =  "h8" ;
          fname [99] =  "" ;
          fname [100] =  "" ;
          fname [101] =  "" ;
          fname [102] =  "" ;
          fname [103] =  "" ;
          fname [104] =  "" ;
          fname [105] =  "" ;
          fname [106] =  "" ;
          fname [107] =  "" ;
          fname [108] =  "" ;
          fname [109] =  "" ;
          fname [110] =  "" ;
          fname [111] =  "" ;
          fname [112] =  "" ;
          fname [113] =  "" ;
          fname [114] =  "" ;
          fname [115] =  "" ;
          fname [116] =  "" ;
          fname [117] =  "" ;
          fname [118] =  "" ;
          fname [119] =  "" ;

          /* 0..3 Diagonalen, 4..7 Geraden, 8..15 Springerspruenge */
          Offset [0] =  -9;
          Offset [1] =  -11;
          Offset [2] =   9;
          Offset [3] =  11;
          Offset [4] =  -1;
          Offset [5] =  10;
          Offset [6] =   1;
          Offset [7] = -10;
          // Knight jumps fill the second half of Offset, which attackiert_feld reaches as
          // ZUGRICHTUNGEN / 2 up to ZUGRICHTUNGEN - 1.
          Offset [8] =  19;
          Offset [9] =  21;
          Offset [10] =  12;
          Offset [11] =  -8;
          Offset [12] = -19;
          Offset [13] = -21;
          Offset [14] = -12;
          Offset [15] =   8;
          // Bereich in Offset und Gleitfaehigkeit je Figurtyp

          for( int i=0; i< FIGTYPEN; i++) FigOffset[i]=new figoffset_t();

          // Entry 0 is the empty square and never generates moves.
          FigOffset [0].anfang = 0    ;
          FigOffset [0].ende = 0    ;
          FigOffset [0].langschritt = 0 ;
          // Pawns get the range -1..-1: the move loop runs zero times for it and the range test in
          // attackiert_feld never matches, as pawn moves and attacks are handled separately.
          FigOffset [1].anfang = -1   ;
          FigOffset [1].ende = -1   ;
          FigOffset [1].langschritt = 0 ;
          // Rook: straight directions 4..7, sliding.
          FigOffset [2].anfang = 4    ;
          FigOffset [2].ende = 7    ;
          FigOffset [2].langschritt = 1 ;
          // Bishop: diagonals 0..3, sliding.
          FigOffset [3].anfang = 0    ;
          FigOffset [3].ende = 3    ;
          FigOffset [3].langschritt = 1 ;
          // Knight: jumps 8..15, one step each.
          FigOffset [4].anfang = 8    ;
          FigOffset [4].ende = 15   ;
          FigOffset [4].langschritt = 0 ;
          // Queen: all eight line directions, sliding.
          FigOffset [5].anfang = 0    ;
          FigOffset [5].ende = 7    ;
          FigOffset [5].langschritt = 1 ;
          // King: the same eight directions but one step, which is why attackiert_feld treats
          // kings apart.
          FigOffset [6].anfang = 0    ;
          FigOffset [6].ende = 7    ;
          FigOffset [6].langschritt = 0 ;
          /* Zentrumstabelle zur Verteilung der Feldwerte */
          ZentrumTab [0] =  0;
          ZentrumTab [1] =  0;
          ZentrumTab [2] =  0;
          ZentrumTab [3] =  0;
          ZentrumTab [4] =  0;
          ZentrumTab [5] =  0;
          ZentrumTab [6] =  0;
          ZentrumTab [7] =  0;
          ZentrumTab [8] =  0;
          ZentrumTab [9] =  0;
          ZentrumTab [10] =  0;
          ZentrumTab [11] =  0;
          ZentrumTab [12] =  0;
          ZentrumTab [13] =  0;
          ZentrumTab [14] =  0;
          ZentrumTab [15] =  0;
          ZentrumTab [16] =  0;
          ZentrumTab [17] =  0;
          ZentrumTab [18] =  0;
          ZentrumTab [19] =  0;
          ZentrumTab [20] =  0;
          // Values rise from 4 in the corners to 24 on d4, e4, d5 and e5; b1, g1, b8 and g8 are 0.
          ZentrumTab [21] =  4;
          ZentrumTab [22] =  0;
          ZentrumTab [23] =  8;
          ZentrumTab [24] =  12;
          ZentrumTab [25] =  12;
          ZentrumTab [26] =  8;
          ZentrumTab [27] =  0;
          ZentrumTab [28] =  4;
          ZentrumTab [29] =  0;
          ZentrumTab [30] =  0;
          ZentrumTab [31] =  4;
          ZentrumTab [32] =  8;
          ZentrumTab [33] =  12;
          ZentrumTab [34] =  16;
          ZentrumTab [35] =  16;
          ZentrumTab [36] =  12;
          ZentrumTab [37] =  8;
          ZentrumTab [38] =  4;
          ZentrumTab [39] =  0;
          ZentrumTab [40] =  0;
          ZentrumTab [41] =  8;
          ZentrumTab [42] =  12;
          ZentrumTab [43] =  16;
          ZentrumTab [44] =  20;
          ZentrumTab [45] =  20;
          ZentrumTab [46] =  16;
          ZentrumTab [47] =  12;
          ZentrumTab [48] =  8;
          ZentrumTab [49] =  0;
          ZentrumTab [50] =  0;
          ZentrumTab [51] =  12;
          ZentrumTab [52] =  16;
          ZentrumTab [53] =  20;
          ZentrumTab [54] =  24;
          ZentrumTab [55] =  24;
          ZentrumTab [56] =  20;
          ZentrumTab [57] =  16;
          ZentrumTab [58] =  12;
          ZentrumTab [59] =  0;
          ZentrumTab [60] =  0;
          ZentrumTab [61] =  12;
          ZentrumTab [62] =  16;
          ZentrumTab [63] =  20;
          ZentrumTab [64] =  24;
          ZentrumTab [65] =  24;
          ZentrumTab [66] =  20;
          ZentrumTab [67] =  16;
          ZentrumTab [68] =  12;
          ZentrumTab [69] =  0;
          ZentrumTab [70] =  0;
          ZentrumTab [71] =  8;
          ZentrumTab [72] =  12;
          ZentrumTab [73] =  16;
          ZentrumTab [74] =  20;
          ZentrumTab [75] =  20;
          ZentrumTab [76] =  16;
          ZentrumTab [77] =  12;
          ZentrumTab [78] =  8;
          ZentrumTab [79] =  0;
          ZentrumTab [80] =  0;
          ZentrumTab [81] =  4;
          ZentrumTab [82] =  8;
          ZentrumTab [83] =  12;
          ZentrumTab [84] =  16;
          ZentrumTab [85] =  16;
          ZentrumTab [86] =  12;
          ZentrumTab [87] =  8;
          ZentrumTab [88] =  4;
          ZentrumTab [79] =  0;
          ZentrumTab [90] =  0;
          ZentrumTab [91] =  4;
          ZentrumTab [92] =  0;
          ZentrumTab [93] =  8;
          ZentrumTab [94] =  12;
          ZentrumTab [95] =  12;
          ZentrumTab [96] =  8;
          ZentrumTab [97] =  0;
          ZentrumTab [98] =  4;
          /* Bauernfeldwert fuer Weiss */
          wBFeldWert [0] =  0;
          wBFeldWert [1] =  0;
          wBFeldWert [2] =  0;
          wBFeldWert [3] =  0;
          wBFeldWert [4] =  0;
          wBFeldWert [5] =  0;
          wBFeldWert [6] =  0;
          wBFeldWert [7] =  0;
          wBFeldWert [8] =  0;
          wBFeldWert [9] =  0;
          wBFeldWert [10] =  0;
          wBFeldWert [11] =  0;
          wBFeldWert [12] =  0;
          wBFeldWert [13] =  0;
          wBFeldWert [14] =  0;
          wBFeldWert [15] =  0;
          wBFeldWert [16] =  0;
          wBFeldWert [17] =  0;
          wBFeldWert [18] =  0;
          wBFeldWert [19] =  0;
          wBFeldWert [20] =  0;
          wBFeldWert [21] =  0;
          wBFeldWert [22] =  0;
          wBFeldWert [23] =  0;
          wBFeldWert [24] =  0;
          wBFeldWert [25] =  0;
          wBFeldWert [26] =  0;
          wBFeldWert [27] =  0;
          wBFeldWert [28] =  0;
          wBFeldWert [29] =  0;
          wBFeldWert [30] =  0;
          // Rank 2 for White: a and b pawns 4, c to e 0, f to h 6; the central files gain most as
          // they advance, up to 32 on d7 and e7.
          wBFeldWert [31] =  4;
          wBFeldWert [32] =  4;
          wBFeldWert [33] =  0;
          wBFeldWert [34] =  0;
          wBFeldWert [35] =  0;
          wBFeldWert [36] =  6;
          wBFeldWert [37] =  6;
          wBFeldWert [38] =  6;
          wBFeldWert [39] =  0;
          wBFeldWert [40] =  0;
          wBFeldWert [41] =  6;
          wBFeldWert [42] =  6;
          wBFeldWert [43] =  8;
          wBFeldWert [44] =  8;
          wBFeldWert [45] =  8;
          wBFeldWert [46] =  4;
          wBFeldWert [47] =  6;
          wBFeldWert [48] =  6;
          wBFeldWert [49] =  0;
          wBFeldWert [50] =  0;
          wBFeldWert [51] =  8;
          wBFeldWert [52] =  8;
          wBFeldWert [53] =  16;
          wBFeldWert [54] =  22;
          wBFeldWert [55] =  22;
          wBFeldWert [56] =  4;
          wBFeldWert [57] =  4;
          wBFeldWert [58] =  4;
          wBFeldWert [59] =  0;
          wBFeldWert [60] =  0;
          wBFeldWert [61] =  10;
          wBFeldWert [62] =  10;
          wBFeldWert [63] =  20;
          wBFeldWert [64] =  26;
          wBFeldWert [65] =  26;
          wBFeldWert [66] =  10;
          wBFeldWert [67] =  10;
          wBFeldWert [68] =  10;
          wBFeldWert [69] =  0;
          wBFeldWert [70] =  0;
          wBFeldWert [71] =  12;
          wBFeldWert [72] =  12;
          wBFeldWert [73] =  22;
          wBFeldWert [74] =  28;
          wBFeldWert [75] =  28;
          wBFeldWert [76] =  14;
          wBFeldWert [77] =  14;
          wBFeldWert [78] =  14;
          wBFeldWert [79] =  0;
          wBFeldWert [80] =  0;
          wBFeldWert [81] =  18;
          wBFeldWert [82] =  18;
          wBFeldWert [83] =  28;
          wBFeldWert [84] =  32;
          wBFeldWert [85] =  32;
          wBFeldWert [86] =  20;
          wBFeldWert [87] =  20;
          wBFeldWert [88] =  20;
          /* Bauernfeldwert fuer Schwarz */
          sBFeldWert [0] =  0;
          sBFeldWert [1] =  0;
          sBFeldWert [2] =  0;
          sBFeldWert [3] =  0;
          sBFeldWert [4] =  0;
          sBFeldWert [5] =  0;
          sBFeldWert [6] =  0;
          sBFeldWert [7] =  0;
          sBFeldWert [8] =  0;
          sBFeldWert [9] =  0;
          sBFeldWert [10] =  0;
          sBFeldWert [11] =  0;
          sBFeldWert [12] =  0;
          sBFeldWert [13] =  0;
          sBFeldWert [14] =  0;
          sBFeldWert [15] =  0;
          sBFeldWert [16] =  0;
          sBFeldWert [17] =  0;
          sBFeldWert [18] =  0;
          sBFeldWert [19] =  0;
          sBFeldWert [20] =  0;
          sBFeldWert [21] =  0;
          sBFeldWert [22] =  0;
          sBFeldWert [23] =  0;
          sBFeldWert [24] =  0;
          sBFeldWert [25] =  0;
          sBFeldWert [26] =  0;
          sBFeldWert [27] =  0;
          sBFeldWert [28] =  0;
          sBFeldWert [29] =  0;
          sBFeldWert [30] =  0;
          // The black table mirrors White's by rank: sBFeldWert[31..38] equals wBFeldWert[81..88],
          // e.g. d2 here and d7 there are both 32.
          sBFeldWert [31] =  18;
          sBFeldWert [32] =  18;
          sBFeldWert [33] =  28;
          sBFeldWert [34] =  32;
          sBFeldWert [35] =  32;
          sBFeldWert [36] =  20;
          sBFeldWert [37] =  20;
          sBFeldWert [38] =  20;
          sBFeldWert [39] =  0;
          sBFeldWert [40] =  0;
          sBFeldWert [41] =  12;
          sBFeldWert [42] =  12;
          sBFeldWert [43] =  22;
          sBFeldWert [44] =  28;
          sBFeldWert [45] =  28;
          sBFeldWert [46] =  14;
          sBFeldWert [47] =  14;
          sBFeldWert [48] =  14;
          sBFeldWert [49] =  0;
          sBFeldWert [50] =  0;
          sBFeldWert [51] =  10;
          sBFeldWert [52] =  10;
          sBFeldWert [53] =  20;
          sBFeldWert [54] =  26;
          sBFeldWert [55] =  26;
          sBFeldWert [56] =  10;
          sBFeldWert [57] =  10;
          sBFeldWert [58] =  10;
          sBFeldWert [59] =  0;
          sBFeldWert [60] =  0;
          sBFeldWert [61] =  8;
          sBFeldWert [62] =  8;
          sBFeldWert [63] =  16;
          sBFeldWert [64] =  22;
          sBFeldWert [65] =  22;
          sBFeldWert [66] =  4;
          sBFeldWert [67] =  4;
          sBFeldWert [68] =  4;
          sBFeldWert [69] =  0;
          sBFeldWert [70] =  0;
          sBFeldWert [71] =  6;
          sBFeldWert [72] =  6;
          sBFeldWert [73] =  8;
          sBFeldWert [74] =  8;
          sBFeldWert [75] =  8;
          sBFeldWert [76] =  4;
          sBFeldWert [77] =  6;
          sBFeldWert [78] =  6;
          sBFeldWert [79] =  0;
          sBFeldWert [80] =  0;
          sBFeldWert [81] =  4;
          sBFeldWert [82] =  4;
          sBFeldWert [83] =  0;
          sBFeldWert [84] =  0;
          sBFeldWert [85] =  0;
          sBFeldWert [86] =  6;
          sBFeldWert [87] =  6;
          sBFeldWert [88] =  6;
          // Indexed by the absolute piece code.
          FigMaterial [0] =   0;
          FigMaterial [1/* Bauer */ ] =   MAT_B;
          FigMaterial [2/* Turm  */ ] =   MAT_T;
          FigMaterial [3/* Laeufer */ ] =   MAT_L;
          FigMaterial [4/* Springer */ ] =   MAT_S;
          FigMaterial [5/* Dame */ ] =   MAT_D;
          FigMaterial [6/* Koenig */ ] =   MAT_K;
          /* Symbol Tabelle fuer Figuren */
          FigSymbol [0] =  '.';
          FigSymbol [1] =  'B';
          FigSymbol [2] =  'T';
          FigSymbol [3] =  'L';
          FigSymbol [4] =  'S';
          FigSymbol [5] =  'D';
          FigSymbol [6] =  'K';

          // Texte fuer Computer - Berechnung
          vokabeln [0] =  "Tiefe";
          // Even index German, odd index English; computer_zug picks by english.
          vokabeln [1] =  "Depth";
          vokabeln [2] =  "Wert";
          vokabeln [3] =  "Value";

          // ZugStapel holds object references; computer_zug reorders root moves by moving these
          // references, not by copying fields.
          for ( int i=0; i < ZSTAPEL_DIM + 1 ; i++) ZugStapel[i]=new zug_t();
          for ( int i=0; i < MAX_TIEFE ; i++) {
              for ( int j=0; j< MAX_TIEFE ; j++) HVar[i][j]= new vonnach_t();
              KillerTab[i]=new killer_t();
          }
          for( int i=0; i < BRETT_DIM ; i++) BKontrolle[i] = new beidefarben_t();
          for( int i=0; i < 10 ; i++){
              Bauern[i]=new beidefarben_t();
              Tuerme[i]=new beidefarben_t();
          }

         // Loads the start position and leaves FStop true so run enters its loop.
         initialisiere();
  }
    /**
     * Shows both status lines in the text area, replacing its content.
     */
    void writeout() {
       textarea.setText(slLines[0]+"\n"+slLines[1]);
    }
/**
 * Resets both boards to the start position and the search state to ply 0 with White to move; king
 * squares and MatSumme are set directly here rather than recomputed from the board.
 */
void initialisiere () /* Grundstellung laden, Bewegt und Rochade zuruecksetzen */
{  int i;
   ZugNr =0;
   for( i=0; i <= BRETT_DIM - 1; i ++)
       MMBrett [i] = AusgangsStellung[i];

    for( i=0; i <= BRETT_DIM - 1; i++)
        stellung[i]=AusgangsStellung[i];

   wKoenig = e1;
   sKoenig = e8;
   // Clears indices 0..2; index 1 belongs to no colour.
   for( i=0; i <=  WEISS + 1; i++) Rochade [i] = 0;
   for( i=a1; i <= h8; i++) Bewegt [i] = 0;
   Ep_Feld [0] = 0;
   MatSumme [0] = MAT_GESAMT;
   MatBilanz [0] = 0;
   StapelGrenze [0] = 0;
   SollTiefe = maximal ;
   Tiefe = 0;
    RettTiefe = 0;
   Farbe = WEISS;
   // FStop true lets run enter its loop; run sets it false before searching.
   FStop = true;
   FVorschlagtiefe = 2;
}


/**
 * Turns a piece code into +1 or -1 for the material sum.
 */
int sgn (int wert)
 /* Vorzeichen ausgeben */
{ if (wert == 0) return 0;
  else if (wert > 0) return 1 ;
      else return -1;
}


/**
 * Returns the square name only for a1..h8 whose MMBrett cell is not RAND; any other value gives
 * "--".
 */
String feld_notation (int feldnummer, String Feldnotation )
 /* Ausgeben der Feldnotation, Rand als "--" angegeben */
{ String feldnotation= "";
 { if ((feldnummer >= a1) && (feldnummer <= h8) && MMBrett [feldnummer] != RAND )
     feldnotation= fname [feldnummer];
   else
   { feldnotation = "--";
   }
  }
   return feldnotation; 
}

/**
 * Rebuilds MatBilanz[0], MatSumme[0] and the king squares from MMBrett. It also sets Bewegt to 1
 * on every square except e1 and e8, so no castling exists until StellungsDatenEintragen clears
 * rook corners, and the development count in bewerte_stellung is at least 4 in any search started
 * through run.
 */
void stellungs_eingabe ()
/* Materialbilanz und Koenigspositionen aus MMBrett bestimmen */
{
  int i;
  Tiefe = 0;
  MatBilanz[0] = 0;
  MatSumme[0] = 0;
  int wkoenige = 0;
  int skoenige = 0;
  for(i=a1; i <= h8; i++)
  {
    if ((MMBrett[i] != LEER) && (MMBrett[i] != RAND))
    {
      // Adds the value for white pieces and subtracts it for black ones; e.g. White with an extra
      // knight gives +325.
      MatBilanz[0] = MatBilanz[0] + sgn(MMBrett[i]) * FigMaterial[Math.abs(MMBrett[i])];
      // Pawns are left out; kings add 0.
      if (Math.abs(MMBrett[i]) != W_B) MatSumme[0] = MatSumme[0] + FigMaterial[Math.abs(MMBrett[i])];
      if (MMBrett[i] == W_K) wKoenig = i;
      if (MMBrett[i] == S_K) sKoenig = i;
    }
  }
  /* Bilanz aus Sicht der Seite am Zug */
  if (Farbe == SCHWARZ) MatBilanz[0] = -MatBilanz[0];
  for(i=a1; i <= h8; i++) Bewegt [i] = 1;
  // e1 and e8 stay 0 so an unmoved king on its start square can castle once a rook corner is
  // cleared.
  Bewegt [e1] = 0;
  Bewegt [e8] = 0;
  ZugNr = 0;
}


boolean assignedFRC(){
return false;}

/**
 * When a move was made at ply 0 and left on the board, makes ply 1 the new root by copying its en
 * passant square and material figures into index 0; at ply 0 it does nothing.
 */
void init_spielbaum ()
 /* Zurueckgehen auf oberste Ebene */
 { if (Tiefe == 0)
     return;
    Ep_Feld[0] =Ep_Feld[1];
  MatBilanz[0]=MatBilanz[1];
  MatSumme[0]=MatSumme[1];
  Tiefe = 0;
 }


/**
 * Selection step of the move ordering: scans the current ply's slice for the highest wert, returns
 * its index and sets that wert to -MATTWERT so later calls skip it; returns -1 once every entry is
 * used. Ties keep the earliest entry since the test is strictly greater.
 */
int naechstbesterzug()
/* Sucht in der aktuellen Zugliste den naechstbesten Zug und markiert ihn als verbraucht */
{ int besterzug=-1, besterwert=-MATTWERT;
  int i;
  for(i=StapelGrenze[Tiefe]; i <StapelGrenze[Tiefe + 1]; i++)
    if (ZugStapel[i].wert > besterwert)
    { besterzug = i;
      besterwert =ZugStapel[i].wert;
    }
  if(besterzug>=0) ZugStapel[besterzug].wert=-MATTWERT;
  return besterzug;
}


/**
 * Negamax search with a fail-soft window from the view of Farbe. With distanz > 0 all moves are
 * tried; at distanz <= 0 only captures, promotions and a few special moves are listed and the
 * static score is a floor, so the side to move may stop capturing. It records the main line in
 * HVar and cutoff moves in KillerTab, and relies on each child's evaluation returning MATTWERT -
 * Tiefe for a move that left the king attackable.
 */
int alpha_beta(int alpha, int beta, int distanz)
{
  int wert=0, aktzug, besterwert, schach;
  KnotenAnzahl = KnotenAnzahl + 1;
  // Empties this ply's line so kopiere_hvar in the parent stops here unless a move below raises
  // alpha.
  HVar[Tiefe][Tiefe].von = 0;         /* Keine Hauptvariante */
  // Besides the score, this sets InSchach unless the king-capture case returns first.
  wert = bewerte_stellung(alpha, beta,Farbe);  /* Aktuelle Bewertung feststellen */
  // Abort requested: every deeper call also returns at once, so the whole tree unwinds quickly.
  if (FStop)
    return wert;
  // schach keeps InSchach because the recursive calls below overwrite that field.
  schach=InSchach;
  // A side in check gets one more ply while Tiefe + distanz stays at or below MaxErweiterung.
  // Otherwise a recapture on the square the previous move went to gets one more ply when the score
  // lies within 150 of the window and Tiefe + distanz is below MaxErweiterung; e.g. MaxErweiterung
  // 7, Tiefe 3, distanz 2 allows either.
  if((schach == 1)&&(Tiefe + distanz < MaxErweiterung +1))
    distanz =distanz+ 1; /*   Zugverlaengerung wg. Schach  */
  else
    if((Tiefe >= 2)&&(Tiefe + distanz < MaxErweiterung)&&(NachFeld[Tiefe] == NachFeld[Tiefe-1])&&
      (wert >= alpha - 150)&&(wert <= beta + 150))
    distanz =distanz+ 1; /*   Zugverlaengerung bei Rueckschlag  */
  // Stops six plies of captures below the nominal depth, when the enemy king can be taken (the
  // last move was illegal), or at the array limit.
  if((distanz< -5)||(wert == MATTWERT - Tiefe)||(Tiefe >= MAX_TIEFE))
    return wert;
  else if((wert >= beta)&&(distanz + schach <= 1))
    return wert;
  else
  {
    // Fills StapelGrenze[Tiefe] up to StapelGrenze[Tiefe + 1] - 1; quiet piece moves and
    // non-promoting pushes are left out when distanz <= 0.
    generiere_zuege(distanz);
    besterwert = -MATTWERT;
    // Full-width nodes start from -MATTWERT so any reply, even a losing or illegal one, replaces
    // it; capture-only nodes start from the static score.
    if(distanz > 0) besterwert = -MATTWERT;
    else besterwert = wert;
    aktzug = naechstbesterzug();
    for(; aktzug>=0; aktzug = naechstbesterzug())
    {
      // Make, search with the window negated and swapped, unmake; the unmake must come before the
      // next naechstbesterzug so MMBrett and Tiefe are back at this ply.
      zug_ausfuehren(aktzug);
      wert = -alpha_beta(-beta, -alpha, distanz - 1);
      zug_zuruecknehmen(aktzug);
      if(wert > besterwert)
      {
        besterwert = wert;
        // Fail high: no more moves are tried and the value is only a lower bound.
        if(wert >= beta)
        {
          if(distanz > 0)
            kopiere_hvar(aktzug);
          break;
        }
        else
        {
          // A new best inside the window extends the main line; only full-width nodes copy lines,
          // at cutoffs as well.
          if((wert > alpha)&&(distanz > 0))
          {
            kopiere_hvar(aktzug);
          }
          if(wert > alpha)
            alpha = wert;
        }
      }
    }
    // After a cutoff aktzug still holds the refuting move, since the loop was left by break; it
    // becomes killer1 and the older killer1 moves to killer2.
    if((wert >= beta)&&(aktzug>=0))
    {
      KillerTab[Tiefe].killer2.von = KillerTab[Tiefe].killer1.von;
      KillerTab[Tiefe].killer2.nach = KillerTab[Tiefe].killer1.nach;
      KillerTab[Tiefe].killer1.von = ZugStapel[aktzug].von;
      KillerTab[Tiefe].killer1.nach = ZugStapel[aktzug].nach;
    }
    // Every move lost the king one ply later, so no legal move exists: without check that is
    // stalemate and scores 0, in check the mate score stays. E.g. at Tiefe 2 all replies give
    // -(32000 - 3) = -31997.
    if((besterwert == -(MATTWERT - (Tiefe + 1)))&&(schach == 0)) 
      besterwert = 0;		/* Patt ! */
    return besterwert;
  }
}

/**
 * Writes the move at aktzug as the first entry of row Tiefe and appends the child's row Tiefe + 1
 * from column Tiefe + 1 on, up to and including its von == 0 end marker. It must be called after
 * zug_zuruecknehmen so Tiefe is back at the parent's ply.
 */
void kopiere_hvar(int aktzug)
/* Tragen Hauptvariante nach*/
{int i;
  HVar[Tiefe][Tiefe].von = ZugStapel[aktzug].von;
  HVar[Tiefe][Tiefe].nach = ZugStapel[aktzug].nach;
  i=1;
  do
  {
    if(HVar[Tiefe + 1][Tiefe + i].von != 0)
    {
      HVar[Tiefe][Tiefe+i].von = HVar[Tiefe + 1][Tiefe + i].von;
      HVar[Tiefe][Tiefe+i].nach = HVar[Tiefe + 1][Tiefe + i].nach;
    }
    else
    {
      HVar[Tiefe][Tiefe+i].von= HVar[Tiefe + 1][Tiefe + i].von;
      HVar[Tiefe][Tiefe+i].nach = HVar[Tiefe + 1][Tiefe + i].nach;
      // The copied end marker terminates this row as well.
      return;	
    }
    i++;
  }while(true);
}

/**
 * Rebuilds slLines[1] from row 0 as pairs like e2-e4 separated by spaces and publishes the first
 * move through setHMove.
 */
void zeige_hvar()
/* Zeigt die Hauptvariante */
{
  int i;
  if(!in_Vorschlag)
  {
    slLines[1] ="";
    for( i=0; HVar[0][i].von!= 0 ;i++)
    {
      if(i==0)
          setHMove(HVar[0][i].von,HVar[0][i].nach);
      slLines[1]=slLines[1]+(feld_notation(HVar[0][i].von, ""))+'-'+(feld_notation(HVar[0][i].nach, ""))+' ';
    }
  }
}

/**
 * Makes the move at aktzug on MMBrett, steps to ply Tiefe + 1, derives that ply's material, en
 * passant square and target square from the parent ply, then hands the turn to the other side.
 * Legality is not tested here; a move that leaves the own king attacked is caught by the next
 * bewerte_stellung.
 */
void zug_ausfuehren(int aktzug)
/* Fuehrt Zug auf dem Brett aus */
{
  int von, nach, epfeld, matveraenderung;
  ZugNr =ZugNr+ 1;
  von = ZugStapel[aktzug].von;
  nach = ZugStapel[aktzug].nach;
  epfeld = ZugStapel[aktzug].ep_feld;
  LetzterZug = aktzug;
  // Ply arrays below are written at the new Tiefe; the parent's entries stay intact for
  // zug_zuruecknehmen and the siblings.
  Tiefe++;
  NachFeld[Tiefe] = nach;
  // Cleared first, since only a double step sets it. The balance that follows is negated because
  // the new ply is seen from the side now to move, which is the side that just lost any captured
  // piece.
  Ep_Feld[Tiefe] = 0;
  /* Aktuelle Bewertung uebernehmen und aktualisieren */
  MatBilanz[Tiefe] = -MatBilanz[Tiefe-1];
  MatSumme[Tiefe] = MatSumme[Tiefe-1];
  // Both squares count, see Bewegt; zug_zuruecknehmen subtracts the same amounts.
  Bewegt[von] =Bewegt[von]+1;
  Bewegt[nach] = Bewegt[nach]+1;

  // ep_feld marks two kinds of move: a double step names the skipped, still empty square; an en
  // passant capture names the square of the pawn taken, which is occupied. E.g. black e7-e5 stores
  // e6 (75); a later white d5xe6 stores e5 (65) and removes that pawn.
  if (epfeld != 0)
  {
    /* Doppelschritt merkt EP-Feld, sonst EP geschlagen */
    if(MMBrett[epfeld] == LEER)
      Ep_Feld[Tiefe] = epfeld;
    else
    {
      // The taken pawn leaves its own square and 100 leaves the balance; MatSumme is unchanged
      // because pawns are not in it.
      MMBrett[epfeld] = LEER;
      MatBilanz[Tiefe] = MatBilanz[Tiefe] - MAT_B;
    }
  }
  else
  {
    // Ordinary capture: the victim's value leaves the new side's balance, and leaves MatSumme
    // unless it is a pawn.
    if (ZugStapel[aktzug].geschl_fig != LEER)
    {
      matveraenderung = FigMaterial[ZugStapel[aktzug].geschl_fig];
      MatBilanz[Tiefe] = MatBilanz[Tiefe] -matveraenderung;
      /* Bauern zaehlen nicht zur Materialsumme */
      if(matveraenderung!= MAT_B) MatSumme[Tiefe] = MatSumme[Tiefe] -matveraenderung;
    }
  }
  // The piece moves first; promotion and castling then adjust the board further.
  MMBrett[nach] = MMBrett[von];
  MMBrett[von] = LEER;
  // Promotion: the pawn becomes Farbe * umwandl_fig. For a queen the mover gains 900 - 100 = 800,
  // taken off the opponent's balance, and MatSumme grows by 900 since the pawn was never in it.
  if (ZugStapel[aktzug].umwandl_fig != LEER)
  {
    MMBrett[nach] = Farbe * ZugStapel[aktzug].umwandl_fig;
    matveraenderung = FigMaterial[ZugStapel[aktzug].umwandl_fig] - MAT_B;
    MatBilanz[Tiefe] = MatBilanz[Tiefe] - matveraenderung;
    MatSumme[Tiefe] = MatSumme[Tiefe] + matveraenderung + MAT_B;
  }
  else 
  if(ZugStapel[aktzug].Rochade_nr == KURZEROCHADE)
  {
    // Short castling: the king already stands on g1 (nach); the rook goes from h1 (nach + 1) to f1
    // (nach - 1), mirrored on rank 8.
    MMBrett[nach+1] = LEER;
    MMBrett[nach-1] = Farbe * W_T;
    Rochade[Farbe + 1] = 1;
  }
  else 
  if(ZugStapel[aktzug].Rochade_nr == LANGEROCHADE)
  { 
    // Long castling: with the king on c1 (23) the rook goes from a1 (21 = nach - 2) to d1 (24 =
    // nach + 1).
    MMBrett[nach-2] = LEER;
    MMBrett[nach+1] = Farbe * W_T;
    Rochade[Farbe + 1] = 1;
 }
  // Tested after promotion, so only a king that really moved updates the king square.
  if(MMBrett[nach] == W_K)	/* Koenigsposition updaten */
    wKoenig = nach;
  else
    if(MMBrett[nach] == S_K)
      sKoenig = nach;
  // The side switches last, after Farbe has coloured the promoted piece and the castling rook.
  Farbe = -Farbe;
}



/**
 * Undoes the move at aktzug in the reverse order of zug_ausfuehren: side and ply first, so Farbe
 * is again the mover, then the board. Ply arrays need no restore because the parent's entries were
 * never overwritten.
 */
void zug_zuruecknehmen(int aktzug)
/* Nimmt Zug zurueck, auch Rochade, Umwandlung und En passant */
{
  int von, nach, epfeld;
  ZugNr =ZugNr- 1;
  von = ZugStapel[aktzug].von;
  nach = ZugStapel[aktzug].nach;
  epfeld = ZugStapel[aktzug].ep_feld;
  Farbe = -Farbe;
  Tiefe= Tiefe-1;
  // The piece goes back and the target is emptied before any captured piece is put back there.
  MMBrett[von] = MMBrett[nach];
  MMBrett[nach] = LEER;
  // En passant restores the opponent's pawn on ep_feld, not on nach; other captures restore -Farbe
  // * type on nach; a double step has geschl_fig LEER and restores nothing.
  if ((epfeld != 0)&&(ZugStapel[aktzug].geschl_fig == W_B))
    MMBrett[epfeld] = -Farbe;
  else if(ZugStapel[aktzug].geschl_fig != LEER)
    MMBrett[nach] = -Farbe * ZugStapel[aktzug].geschl_fig;
  // Reverses the two counts made by zug_ausfuehren.
  Bewegt[von] = Bewegt[von]-1;
  Bewegt[nach] = Bewegt[nach]- 1;
  if (ZugStapel[aktzug].Rochade_nr == KURZEROCHADE)
  {
    // Rook back from f1 to h1, or f8 to h8.
    MMBrett[nach+1] = Farbe * W_T;
    MMBrett[nach-1] = LEER;
    Rochade[Farbe + 1] = 0;
  }
  else if (ZugStapel[aktzug].Rochade_nr == LANGEROCHADE)
  {
    // Rook back from d1 to a1, or d8 to a8.
    MMBrett[nach-2] = Farbe * W_T;
    MMBrett[nach+1] = LEER;
    Rochade[Farbe + 1] = 0;
  }
  // A promoted piece turns back into a pawn of the mover, which is just Farbe since pawns are code
  // 1.
  if (ZugStapel[aktzug].umwandl_fig != LEER)
    MMBrett[von] = Farbe;
  // Restores the king square when the piece moved back is a king.
  if(MMBrett[von] == W_K)	/* Koenigsposition updaten */
    wKoenig = von;
  else
    if(MMBrett[von] == S_K)
      sKoenig = von;
}

/**
 * Scores a black pawn on feld from Black's view by the rules of wbauerbewertung mirrored; the
 * caller subtracts the result. reihe is first turned into Black's own rank index, so a pawn on e7
 * gets 3 like a white pawn on e2. It reads Bauern, Tuerme and BKontrolle, so init_bewertung must
 * have run for the current board.
 */
int sbauerbewertung(int feld, int reihe, int linie, int entwickelt)
{
  int wert=0,j;
  reihe= 11-reihe;
  if(MatSumme[Tiefe] > ENDSPIELMATERIAL)
  {
    wert = sBFeldWert[feld];
    // Before the endgame, a pawn on files a, b, f, g or h that has reached its fourth rank or
    // beyond while fewer than four development points exist costs 15.
    if((entwickelt<4)&&((linie>= 6)||(linie<=2))&&(reihe>4))
      wert =wert- 15;
  }
  else
    wert = (reihe * 4);
  // Isolated: no own pawn on either neighbouring file costs 12, and 12 more if the file also holds
  // two or more.
  if(Bauern[linie-1].schwarz== 0 && Bauern[linie+1].schwarz == 0)
  {
    wert =wert- 12;
    if (Bauern[linie].schwarz>1)
      wert =wert- 12;
  }
  // Doubled: each pawn on a file with two or more own pawns costs 15.
  if(Bauern[linie].schwarz>1)
    wert =wert- 15;
  // Plus reihe when a friendly pawn guards this pawn or stands beside it, since a pawn next to it
  // attacks the square ahead.
  if((BKontrolle[feld].schwarz>0)||(BKontrolle[feld - 10].schwarz>0))
    wert =wert+ reihe;
  // No enemy pawn on this file: the pawn is either held back by enemy pawns beside it or passed.
  if (Bauern[linie].weiss== 0)
  {
    // Not guarded and the square ahead is held by more white pawns than black ones: -10, and -8
    // more with a white rook on the file.
    if(((BKontrolle[feld].schwarz== 0)&&(BKontrolle[feld - 10].weiss>BKontrolle[feld - 10].schwarz)))
    {
      wert =wert- 10;
      if(Tuerme[linie].weiss>0) 
        wert =wert- 8;
    }
    else
    {
      // Walks from the pawn's square toward rank 3; any square there attacked by a white pawn
      // means the pawn is not passed and the score so far is returned. E.g. a pawn on d4 (54)
      // checks 54 and 44.
      for(j=feld; j>h2; j =j- 10)
        if((BKontrolle[j].weiss>0))
          return wert;
      // Passed pawn with little material on the board: 16 per rank step plus rook, support and
      // pure-pawn-ending terms; e.g. reihe 7 (two squares from promotion) gives 28 + 112 = 140
      // before the other terms.
      if(MatSumme[Tiefe]<ENDSPIELMATERIAL)
      {
        wert =wert+ 16*reihe;	/* Freibauer */
        if(Tuerme[linie].schwarz>0)	/* Eigene Tuerme stuetzen freie Bauern */
          wert =wert+ 2*reihe;
        if(Tuerme[linie].weiss>0)	/* Und feindliche bremsen */
          wert =wert- 2*reihe;
        if(MatSumme[Tiefe]==0)	/* Reines Bauernendspiel */
          wert =wert+ 8*reihe;
        if(BKontrolle[feld].schwarz>0||BKontrolle[feld - 10].schwarz>0)
          wert =wert+ 4*reihe; /* Eigene Bauern stuetzen ihre Kollegen */
        // A white piece on the square ahead that no black pawn covers costs 4 per rank step.
        if(MMBrett[feld - 10]>LEER && BKontrolle[feld - 10].schwarz==0)
          wert =wert- 4*reihe;
      }
      else
      {
        wert =wert+ 8*reihe;	/* Freie Bauern wollen vorwaerts */
        if(BKontrolle[feld].schwarz>0||BKontrolle[feld - 10].schwarz>0)
          wert =wert+ 2*reihe; /* Eigene Bauern stuetzen ihre Kollegen */
      }
    }
  }
  return wert;
}


/**
 * Scores a white pawn from White's view, with reihe the plain rank index 2..9; the rules match
 * sbauerbewertung with directions reversed.
 */
int wbauerbewertung(int feld, int reihe, int linie, int entwickelt)
/* Berechnet Wert eines weissen Bauern */
{
  int wert, j;
  wert = 0;
  if(MatSumme[Tiefe] > ENDSPIELMATERIAL)
  {
    // Middlegame base value from the square table; e.g. e4 (55) gives 22.
    wert = wBFeldWert[feld];
    if((entwickelt<4)&&((linie>= 6)||(linie<=2))&&(reihe>4))
      wert =wert- 15;
  }
  else
    wert = (reihe * 4);
  if(Bauern[linie-1].weiss== 0 && Bauern[linie+1].weiss == 0)
  {
    wert =wert- 12;
    if (Bauern[linie].weiss>1)
      wert =wert- 12;
  }
  if(Bauern[linie].weiss>1)
    wert =wert- 15;
  if((BKontrolle[feld].weiss>0)||(BKontrolle[feld + 10].weiss>0))
    wert =wert+ reihe;
  if (Bauern[linie].schwarz== 0)
  {
    if(((BKontrolle[feld].weiss== 0)&&(BKontrolle[feld + 10].schwarz>BKontrolle[feld + 10].weiss)))
    {
      wert =wert- 10;
      if(Tuerme[linie].schwarz>0) wert =wert- 8;
    }
    else
    {
      // Scans upward from the pawn's square while below rank 7; e.g. a pawn on e5 (65) checks 65
      // and 75.
      for(j=feld; j<a7 && j>= 0; j =j+ 10)
        if((BKontrolle[j].schwarz>0)) return wert;
      if(MatSumme[Tiefe] < ENDSPIELMATERIAL)
      {
        // E.g. a white pawn on e6 (75, reihe 7) with MatSumme 1000 gets 28 + 112 = 140, plus 14
        // more when a white rook is on the e-file.
        wert =wert+ 16*reihe;	/* Freibauer */
        if(Tuerme[linie].weiss>0)	/* Eigene Tuerme stuetzen freie Bauern */
          wert =wert+ 2*reihe;
        if(Tuerme[linie].schwarz>0)	/* Und feindliche bremsen */
          wert =wert- 2*reihe;
        if(MatSumme[Tiefe]==0)	/* Reines Bauernendspiel */
          wert =wert+ 8*reihe;
        if(BKontrolle[feld].weiss>0||BKontrolle[feld + 10].weiss>0)
          wert =wert+ 4*reihe; /* Eigene Bauern stuetzen ihre Kollegen */
        // A black piece on the square ahead that no white pawn covers costs 4 per rank step.
        if(MMBrett[feld + 10]<LEER && BKontrolle[feld + 10].weiss==0)
          wert =wert- 4*reihe; /* Feindliche Figur blockiert */
      }
      else
      {
        wert =wert+ 8*reihe;	/* Freie Bauern wollen vorwaerts */
        if(BKontrolle[feld].weiss>0||BKontrolle[feld + 10].weiss>0)
          wert =wert+ 2*reihe; /* Eigene Bauern stuetzen ihre Kollegen */
      }
    }
  }
  return wert;
}

/**
 * Tells whether seite attacks feld by looking outward from feld: pawn squares, knight squares,
 * then the first piece along each of the eight lines. Pins are ignored and the content of feld
 * itself does not matter.
 */
int attackiert_feld(int feld, int seite)
/* Prueft, ob seite das Feld angreift */
{
  int i = 0, richtung = 0, nach = 0, figur = 0, gleiten = 0;
  /* Bauern */
  if (seite == WEISS)
    if ((MMBrett[feld - 9] == W_B) || (MMBrett[feld - 11] == W_B))
      return LEGAL;
  // Black pawns attack downward, so they sit at feld + 9 or feld + 11.
  if (seite == SCHWARZ)
    if ((MMBrett[feld + 9] == S_B) || (MMBrett[feld + 11] == S_B))
      return LEGAL;
  /* Springer */
  for(i=ZUGRICHTUNGEN / 2; i< ZUGRICHTUNGEN; i ++)
  {
    nach = feld + Offset[i];
    // Knight jumps are symmetric, so a knight one jump away from feld attacks it.
    if(MMBrett[nach] != LEER && MMBrett[nach] != RAND)	/* Leerfelder und Rand umgehen */
    if (seite == WEISS)
    {
      if (MMBrett[nach] == W_S) return LEGAL;
    }
    else
      if(MMBrett[nach] == S_S) return LEGAL;
  }
  // The group holding direction i (0..3 diagonal, 4..7 straight) also holds its opposite, and
  // every sliding range covers whole groups, so a piece found along Offset[i] moves back toward
  // feld exactly when i lies in its FigOffset range.
  for(i=0; i<= (ZUGRICHTUNGEN / 2)-1; i ++)
  {					/* Tuerme, Laeufer, Dame und Koenig */
    nach = feld;
    richtung = Offset[i];
    gleiten= 0;
    // Steps to the first non-empty cell; gleiten counts the steps, 1 meaning adjacent.
    do
    {
      gleiten=gleiten+1;
      nach =nach+ richtung;
    }while(MMBrett[nach] == LEER);
    // Only empty cells up to the border in this direction.
    if(MMBrett[nach]== RAND)
      continue;
    figur = MMBrett[nach];
    if(seite == WEISS)
    {
      if(figur> LEER)	
      { 
        // The king reaches only adjacent squares. For other pieces the range test fails for pawns
        // (-1..-1) and knights (8..15), so they never count as line attackers.
        if (figur == W_K) 
        {
          if(gleiten <= 1)
            return LEGAL;
        }
        else if((FigOffset[figur].anfang <= i)&&(FigOffset[figur].ende >= i))
          return LEGAL;      /* Figur zieht in diese Richtung */
      }
    }
    else if(figur < LEER)
    {
      // Same tests for black pieces, using the absolute piece code.
      if (figur == S_K)
      {
        if(gleiten <= 1)
          return LEGAL;
      }
      else if((FigOffset[Math.abs(figur)].anfang <= i)&&(FigOffset[Math.abs(figur)].ende >= i))
        return LEGAL;
    }
  }
  return ILLEGAL;
}



/**
 * Static score from the view of seite: the ply's material balance plus a positional sum built from
 * White's view and negated for Black. It first returns MATTWERT - Tiefe if seite can capture the
 * enemy king and sets InSchach. Without pawns it returns 0 for drawn material, e.g. a lone bishop
 * (matsum 350), two knights (650) or knight against bishop (675 with balance 25).
 */
int bewerte_stellung(int alpha, int beta, int seite)
 /* Bewertet die Stellung aus Sicht von seite */
{
  int wert, poswert, i, j, k, feld, wlaeufer, slaeufer, bauernanzahl, matsum, wtauf7, stauf2, wentwickelt, sentwickelt;
  if(seite == WEISS)
  {
    // seite can take the enemy king: the move just made left that king attacked, so the side that
    // moved loses; e.g. at Tiefe 3 this returns 31997.
    if(attackiert_feld(sKoenig, WEISS) == LEGAL) 	/* Schwarzer Koenig unter Schach? */
      return MATTWERT-Tiefe;
    // 1 when seite itself stands in check.
    InSchach = attackiert_feld(wKoenig, SCHWARZ); 	/* Weiss im Schach? */
  }
  else
  {
    if(attackiert_feld(wKoenig, SCHWARZ) == LEGAL) 	/* Weisser Koenig unter Schach? */
      return MATTWERT-Tiefe;
    InSchach = attackiert_feld(sKoenig, WEISS);
  }
  // Balance of the side to move at this ply; every call passes Farbe as seite.
  wert = MatBilanz[Tiefe];
  // With more than 700 of pieces on the board, material further than 350 outside the window is
  // returned as it stands; e.g. window (0, 50) and material -400 returns -400.
  matsum=MatSumme[Tiefe];
  /* Weit ausserhalb des Fensters genuegt das Material */
  if((matsum>MAT_L* 2)&&((wert < alpha - MAX_POS)||(wert > beta + MAX_POS)))
    return wert;
  // Pawn counts, pawn attacks and rook files must be current before the square scan below uses
  // them.
  init_bewertung();
  poswert = 0;
  slaeufer = 0;
  wlaeufer = 0;
  bauernanzahl = 0;
  wtauf7 = 0;
  stauf2 = 0;
  // Development: 1 if the side castled plus 1 for each of its minor-piece start squares touched;
  // below 4 the early-queen and flank-pawn penalties apply.
  wentwickelt=Rochade [WEISS + 1];
  sentwickelt=Rochade [SCHWARZ + 1];
  if(Bewegt[b1]>0)wentwickelt=wentwickelt+1;
  if(Bewegt[c1]>0)wentwickelt=wentwickelt+1;
  if(Bewegt[f1]>0)wentwickelt=wentwickelt+1;
  if(Bewegt[g1]>0)wentwickelt=wentwickelt+1;
  if(Bewegt[b8]>0)sentwickelt=sentwickelt+1;
  if(Bewegt[c8]>0)sentwickelt=sentwickelt+1;
  if(Bewegt[f8]>0)sentwickelt=sentwickelt+1;
  if(Bewegt[g8]>0)sentwickelt=sentwickelt+1;
  // Scans ranks 1..8 and files a..h; i and j are passed on as rank and file indices.
  for( i=REIHE_1; i<= REIHE_8; i ++)
  {
    // First square of the rank, e.g. REIHE_4 (5) gives 51 = a4.
    feld = i * 10 + 1;
    for( j=A_LINIE; j<=H_LINIE ; j ++)
    {
      switch(MMBrett[feld])
      {
        case LEER:
          break;
        case W_B:
          poswert =poswert+ wbauerbewertung(feld, i, j, wentwickelt);
          bauernanzahl =bauernanzahl+ 1;
          break;
        case W_T:
          /* Turm */
          if(feld>= a7) wtauf7=wtauf7+1;
          // Rook on files c..e +4; on a file without black pawns +8, and +5 more without any
          // pawns.
          if(j>=C_LINIE && j<=E_LINIE) poswert =poswert+ 4;
          if(Bauern[j].schwarz== 0) /* Offene linien sind immer gut*/
          {
            poswert =poswert+ 8;
            if (Bauern[j].weiss== 0) 
              poswert =poswert+ 5;
          }
          break;
        case W_L:
          /* Laeufer nicht vor Bauer */
          if((feld==d3||feld==e3)&&MMBrett[feld-10]==W_B) poswert =poswert-20;
          // The -20 applies to a bishop on d3 or e3 standing right in front of its own pawn on d2
          // or e2; each bishop counts toward the pair bonus.
          wlaeufer =wlaeufer+ 1;
          break;
        case W_S:
          /* W-Springer */
          poswert =poswert+ ZentrumTab [feld] / 2;
          break;
        case W_D:
          /* W-Dame */
          if(wentwickelt<4)	/* Keine fruehe Dame */
          {
            // Before development a queen off rank 1 costs 15; once developed it costs 2 per step
            // of rank plus file distance to the enemy king, e.g. queen d1 (24) and king g8 (97):
            // (7 + 3) * 2 = 20.
            if(feld>h1) poswert =poswert- 15;
            break;
          }else
              /* Dame nahe am gegnerischen Koenig */
              poswert =poswert- 2*(Math.abs(sKoenig/10 - feld/10)+ Math.abs(sKoenig%10 - feld%10));
          break;
        case W_K:
          /* W-Koenig */
          if(matsum<ENDSPIELMATERIAL)
          {
            /* Endspiel: Koenig ins Zentrum */
            poswert =poswert+ ZentrumTab [feld];
            /* Opposition */
            if((Math.abs(feld - sKoenig) == 20)||(Math.abs(feld - sKoenig) == 2))
            {
              // Endgame: the king gains its centre weight, and when the kings stand two squares
              // apart on a file (20) or rank (2) the side to move loses k, 30 instead of 10 in a
              // pure pawn ending; e.g. e4 (55) and e6 (75) with White to move gives -10, with
              // Black to move +10, so this case covers both colours.
              k=10;
              if(matsum==0) k=30;
              if (Farbe == WEISS)
                poswert =poswert- k;
              else
                poswert =poswert+ k;
            }
          }
          else
          {
            // && binds tighter than ||: the penalty applies when e1 was touched, or both h1 and a1
            // were, and White has not castled.
            if(Rochade [WEISS + 1]==0 && (Bewegt[e1]>0 || Bewegt[h1]>0 && Bewegt[a1]>0 ))
              poswert =poswert- 35;
            // The middlegame king prefers the rim: e.g. e1 costs 4 * 12 = 48, g1 costs 0.
            poswert =poswert- 4*ZentrumTab [feld];
            /* Bauernschild und offene Linien vor dem Koenig */
            for( k=-1; k<= 1; k ++)
            {
              // Shield over files j-1..j+1: own pawn one rank ahead +15, two ranks ahead +6; a
              // file there without black pawns but with a black rook -12.
              if(MMBrett[feld+10+k]==W_B) poswert =poswert+ 15;
              if(MMBrett[feld+20+k]==W_B) poswert =poswert+ 6;
              if(Bauern[j+k].schwarz== 0 && Tuerme[j+k].schwarz>0) poswert =poswert- 12;
            }
          }
          break;
        case S_B:

          // Black's pawn score comes from Black's view, so it is subtracted.
          poswert =poswert- sbauerbewertung(feld,i,j,sentwickelt);
          bauernanzahl =bauernanzahl+ 1;
          break;

        case S_T:

          // A black rook on rank 1 or 2 counts toward the second-rank bonus below.
          if(feld<= h2) stauf2=stauf2+ 1;
          if(j>=C_LINIE && j<=E_LINIE) poswert =poswert- 4;
          if(Bauern[j].weiss== 0) /* Offene linien sind immer gut*/
          {
            poswert =poswert- 8;
            if (Bauern[j].schwarz == 0) 
              poswert =poswert- 5;
          }
          break;
        case S_L:

          // Mirror of the white bishop rule for d6/e6 in front of a pawn on d7/e7.
          if((feld==d6||feld==e6)&&MMBrett[feld+10]==S_B) poswert =poswert+20;
          slaeufer =slaeufer+ 1;
          break;
        case S_S:

          // Knight: half the centre weight, e.g. e5 (65) gives 12, here subtracted for Black.
          poswert =poswert- ZentrumTab [feld] / 2;
          break;
        case S_D:

          // Mirror of the white queen rules with signs reversed.
          if(sentwickelt<4)	/* Keine fruehe Dame */
          {
            if(feld<a8) poswert =poswert+ 15;
            break;
          }else
              /* Dame nahe am gegnerischen Koenig */
              poswert =poswert+2*(Math.abs(wKoenig/10 - feld/10)+ Math.abs(wKoenig%10 - feld%10));
          break;
        case S_K:

          /* Koenigsbewertung siehe W_K */
          if(matsum<ENDSPIELMATERIAL)
          {
            // Black king in the endgame: only centralisation, as opposition is scored in the
            // white-king case for both sides.
            poswert =poswert- ZentrumTab [feld];
          }
          else
          {
            // Same precedence as for White: e8 touched, or both h8 and a8.
            if (Rochade [SCHWARZ + 1]==0 && ((Bewegt[e8]>0) || (Bewegt[h8]>0) && (Bewegt[a8]>0)))
              poswert =poswert+ 35;
            poswert =poswert+ 4*ZentrumTab [feld];
            for( k=-1; k<= 1; k ++)
            {
              // Black's shield lies below the king, at -10 and -20.
              if(MMBrett[feld-10+k]==S_B) poswert =poswert- 15;
              if(MMBrett[feld-20+k]==S_B) poswert =poswert- 6;
              if(Bauern[j+k].weiss== 0 && Tuerme[j+k].weiss>0) poswert =poswert+ 12;
            }
          }
          break;
      }
      feld=feld+1;
    }
  }

          /* Remis bei ungenuegendem Material ohne Bauern */
          if (bauernanzahl == 0 && (
          matsum <= MAT_L ||
          matsum == MAT_S* 2 ||
          (Math.abs(MatBilanz[Tiefe]) < MAT_B && matsum <= MAT_L* 2)))
	        return 0;
		
          /* Laeuferpaare */
          if(wlaeufer>= 2) poswert =poswert+ 15;
          // Bishop pair: +15 for two or more white bishops, -15 for black; the material-draw test
          // just above has already returned 0 where it applies.
          if(slaeufer>= 2) poswert =poswert- 15;

          /* Tuerme auf der 7. bzw. 2. Reihe */
          if(wtauf7>0 && sKoenig>=a7)
          {
            // A white rook on rank 7 or 8 counts only while the black king is on rank 7 or 8; a
            // second such rook adds 25 more.
            poswert =poswert+ 10;
            if(wtauf7>1) poswert =poswert+ 25;
          }
          if(stauf2>0 && wKoenig<=h2)
          {
            poswert =poswert- 10;
            if(stauf2>1) poswert =poswert- 25;
          }
          /* Positionswert ist aus Sicht von Weiss berechnet */
          if (seite==SCHWARZ) poswert = -poswert;
          // Subtracts a sixteenth of the mobility difference between this ply and the parent, e.g.
          // (160 - 96) / 16 = 4. generiere_zuege fills Mobilitaet[Tiefe] only after this
          // evaluation, so this ply's figure is the one left by the last list built at this depth.
          if(Tiefe >= 1)
            poswert =poswert- (Mobilitaet[Tiefe] - Mobilitaet[Tiefe - 1]) / 16;
  return wert + poswert;
}



/**
 * Appends a quiet move at Index with its ordering value and no capture, promotion, castling or en
 * passant data; callers that need those fields set them on ZugStapel[Index - 1] afterwards.
 */
void notiere_zug(int von, int nach)
/* Notiert einen normalen Zug im Zugstapel */
{
  /* Mobilitaet von Laeufern und Tuermen */
  if (Farbe == WEISS)
  {
    // Bishop and rook moves add the centre weight of their target to this ply's mobility, e.g. a
    // rook move to d4 adds 24; captures are not counted.
    if( MMBrett[von] == W_L || MMBrett[von] == W_T )
      Mobilitaet[Tiefe] =Mobilitaet[Tiefe]+ ZentrumTab [nach];
  }
  else
    if(MMBrett[von] == S_L || MMBrett[von] == S_T)
      Mobilitaet[Tiefe] = Mobilitaet[Tiefe]+ZentrumTab [nach];
  /* Praeferenz testen */
  if (HVar[0][Tiefe].von == von && HVar[0][Tiefe].nach == nach)
    ZugStapel[Index].wert = HVARBONUS;
  else
    if (KillerTab[Tiefe].killer1.von == von &&
        KillerTab[Tiefe].killer1.nach == nach)
      ZugStapel[Index].wert = KILLER1BONUS;
    else
      if (KillerTab[Tiefe].killer2.von == von &&
        KillerTab[Tiefe].killer2.nach == nach)
        ZugStapel[Index].wert = KILLER2BONUS;

      else
        ZugStapel[Index].wert = 0;
  // Quiet ordering: 500 when the move is row 0's entry for this ply, 250 or 150 for the killers,
  // else 0.
  ZugStapel[Index].von = von;
  ZugStapel[Index].nach = nach;
  ZugStapel[Index].geschl_fig = LEER;
  ZugStapel[Index].umwandl_fig = LEER;
  ZugStapel[Index].Rochade_nr = KEINEROCHADE;
  ZugStapel[Index].ep_feld = 0;
  // On overflow Index stays on the last slot, the error is shown and the search is stopped through
  // PStop.
  if (Index < ZSTAPEL_DIM)
    Index =Index+ 1;
  else {
    slLines[1]="ERROR: Zugstapel Ueberlauf";
    writeout();
    status=fehler;  
    PStop();
  }
}

/**
 * Appends a capture unless the target is a king; positions where a king can be taken are already
 * scored by bewerte_stellung before moves are generated.
 */
void notiere_schlagzug(int von, int nach)
/* Notiert einen Schlagzug; Koenige werden nicht geschlagen */
{
  int figwert;
  if ((MMBrett[nach] != W_K) && (MMBrett[nach] != S_K))
  {
    // Ordering: victim value minus an eighth of the attacker's value, e.g. pawn takes knight 325 -
    // 12 = 313, queen takes pawn 100 - 112 = -12; a capture on the square the last move went to
    // gets 300 more.
    figwert = FigMaterial[Math.abs(MMBrett[nach])];
    ZugStapel[Index].von = von;
    ZugStapel[Index].nach = nach;
    ZugStapel[Index].geschl_fig = Math.abs(MMBrett[nach]);
    /* Wertvolles Opfer mit billigem Angreifer zuerst */
    ZugStapel[Index].wert = figwert - FigMaterial[Math.abs(MMBrett[von])] / 8;
    /* Zurueckschlagen bevorzugen */
    if(Tiefe > 0 && nach==NachFeld[Tiefe])
      ZugStapel[Index].wert+= 300;
    // Main-line and killer bonuses add on top of the capture value.
    if (HVar[0][Tiefe].von == von &&
      HVar[0][Tiefe].nach == nach)
      ZugStapel[Index].wert =ZugStapel[Index].wert+ HVARBONUS;
    else
      if (KillerTab[Tiefe].killer1.von == von &&
        KillerTab[Tiefe].killer1.nach == nach)
        ZugStapel[Index].wert =ZugStapel[Index].wert+ KILLER1BONUS;
      else
        if (KillerTab[Tiefe].killer2.von == von &&
          KillerTab[Tiefe].killer2.nach == nach)
          ZugStapel[Index].wert =ZugStapel[Index].wert+ KILLER2BONUS;
    ZugStapel[Index].umwandl_fig = LEER;
    ZugStapel[Index].Rochade_nr = KEINEROCHADE;
    ZugStapel[Index].ep_feld = 0;
    if(Index < ZSTAPEL_DIM)
      Index =Index+ 1;
    else {
      slLines[1]="ERROR: Zugstapel Ueberlauf";
      writeout();
      status=fehler;  
      PStop();
    }
  }
}



/**
 * Appends an en passant capture from von to the empty square nach; epfeld is where the captured
 * pawn stands.
 */
void notiere_epzug(int von, int nach, int epfeld)
/* Generiert En passant zug */
{
  if ((MMBrett[nach] != W_K) && (MMBrett[nach] != S_K))
  {
    ZugStapel[Index].von = von;
    ZugStapel[Index].nach = nach;
    // Type code 1 (pawn) marks the capture; with a nonzero ep_feld it tells zug_zuruecknehmen to
    // restore the pawn on ep_feld.
    ZugStapel[Index].geschl_fig = W_B;
    ZugStapel[Index].umwandl_fig = LEER;
    ZugStapel[Index].Rochade_nr = KEINEROCHADE;
    ZugStapel[Index].ep_feld = epfeld;
    // Fixed ordering value of one pawn.
    ZugStapel[Index].wert = MAT_B;
    if(Index < ZSTAPEL_DIM)
      Index =Index+ 1;
    else {
      slLines[1] ="ERROR: Zugstapel Ueberlauf";
      writeout();
      status=fehler;  
      PStop();
    }
  }
}

/**
 * Writes four entries per promotion, queen, knight, bishop, rook in this order; zug_eingabe relies
 * on that order to pick the piece by offset.
 */
void notiere_umwandlung(int von, int nach)
/* Moegliche Bauernumwandlungen, Reihenfolge Dame, Springer, Laeufer, Turm */
{
  int i;
  // An empty target means a push, otherwise a capture.
  if(MMBrett[nach] == LEER)
    for( i=W_D; i>W_B; i--)
    {
      notiere_zug(von, nach);
      // Sets the piece on the entry just appended; all four share one ordering value, so
      // naechstbesterzug takes the queen first.
      ZugStapel[Index - 1].umwandl_fig = i;
    }
  else			/* Dito mit Gleichzeitigem Schlagen */	
    for( i=W_D; i>W_B; i--)
    {
      notiere_schlagzug(von, nach);
      ZugStapel[Index - 1].umwandl_fig = i;
    }
}

/**
 * Builds the pseudo-legal moves of Farbe at the current ply into ZugStapel from
 * StapelGrenze[Tiefe] and closes the list by setting StapelGrenze[Tiefe + 1]. With allezuege <= 0,
 * quiet piece moves and non-promoting pawn pushes are left out. Moves that leave the own king
 * attacked are included; the search rejects them through the king-capture score.
 */
void generiere_zuege(int allezuege)
/* allezuege <= 0: nur Schlagzuege und Umwandlungen */
{
  int von, nach, figur, i, j, langschritt, richtung, epfeld;
  boolean moeglich;

   Index = StapelGrenze[Tiefe];
   // Reset before notiere_zug adds bishop and rook target weights.
   Mobilitaet[Tiefe] = 0;
   // Border cells inside this range are skipped as RAND.
   for( von = a1; von <= h8; von ++)
   {
     figur = MMBrett[von];
     /* Nur Figuren der Seite am Zug */
     if (figur == LEER || figur == RAND || (Farbe == WEISS && figur < LEER)
       || Farbe == SCHWARZ && figur > LEER)
       continue;
     figur = Math.abs(figur);
     if (figur == W_B)
     {
       if(Farbe == WEISS)
       {
         // A push needs an empty square ahead; from rank 7 it becomes four promotions, listed even
         // when allezuege <= 0.
         if(MMBrett[von + 10] == LEER)
         {
           if(von >= a7) notiere_umwandlung(von, von + 10);
           else if(allezuege>0)
           {
             notiere_zug(von, von + 10);
             /* Doppelschritt von der Grundreihe */
             if(von <= h2 && MMBrett[von+20]== LEER)
             {
               // Double step from rank 2 through an empty square; the skipped square is stored so
               // zug_ausfuehren sets Ep_Feld for the reply.
               notiere_zug(von, von+20);
               ZugStapel[Index - 1].ep_feld =von + 10;
             }
           }
         }
         /* Schlagzuege erzeugen */
         if(MMBrett[von + 11]<LEER)
         {
           // Diagonal captures need a black piece (< LEER); RAND is positive, so no border test is
           // needed on this side.
           if(von>=a7) notiere_umwandlung(von, von + 11);
           else notiere_schlagzug(von, von + 11);
         }
         if (MMBrett[von + 9]<LEER)
         {
           if(von>=a7) notiere_umwandlung(von, von + 9);
           else	notiere_schlagzug(von, von + 9);
         }
       }
       /* Schwarze Bauern */
       else if(Farbe == SCHWARZ)
       {
         // Black mirror: pushes go -10, promotion from rank 2, double step from rank 7.
         if(MMBrett[von- 10]==LEER)
         {
           if(von<=h2) notiere_umwandlung(von, von - 10);
           else if(allezuege >0)
           {
             notiere_zug(von, von - 10);
             /* Doppelschritt von der Grundreihe */
             if(von >= a7 && MMBrett[von-20]== LEER)
             {
               notiere_zug(von, von-20);
               ZugStapel[Index - 1].ep_feld =von- 10;
             }
           }
         }
         /* Schlagzuege erzeugen */
         if( MMBrett[von- 11]>LEER && MMBrett[von- 11]!= RAND)
         {
           // The test above demands > LEER and also excludes RAND, which is positive; from rank 2
           // the capture promotes.
           if(von<=h2) notiere_umwandlung(von, von - 11);
           else notiere_schlagzug(von, von - 11);
         }
         if(MMBrett[von- 9]>LEER && MMBrett[von- 9]!= RAND)
         {
           if(von<=h2) notiere_umwandlung(von, von - 9);
           else notiere_schlagzug(von, von - 9);
         }
       }         	
     }
     else    /* Andere Figuren */
     {
       /* 1 = gleitende Figur */
       langschritt = FigOffset[figur].langschritt;
       // Walks each direction of the piece's range; a non-sliding piece makes one step.
       for( i=FigOffset[figur].anfang ; i <= FigOffset[figur].ende ; i ++)
       {
         richtung = Offset[i];
         nach = von;
         do
         {
           nach +=richtung;

           // Stops at the first occupied cell, own, enemy or border; empty squares passed on the
           // way become quiet moves.
           if(MMBrett[nach]!= LEER)
            break;
            if( allezuege > 0)
           {
                   notiere_zug(von, nach);
            }
         } while(langschritt == 1);
         // After the walk nach is the first occupied cell or, for a one-step piece, possibly its
         // empty target; only an enemy piece there gives a capture.
         if (MMBrett[nach]== RAND)
           continue;
         if(( (Farbe == WEISS  && MMBrett[nach]<LEER) ||
         (Farbe == SCHWARZ && MMBrett[nach]>LEER)))
         /* Feld gehoert Gegner*/
          notiere_schlagzug(von, nach);
       }
     }
   }
   /* EP */
   if (Ep_Feld[Tiefe] != 0)
   {
     // A white pawn beside the skipped square's pawn sits at Ep_Feld - 9 or - 11 and takes the
     // pawn at Ep_Feld - 10; e.g. Ep_Feld e6 (75), pawn on d5 (64), pawn taken on e5 (65).
     epfeld = Ep_Feld[Tiefe];
     if(Farbe == WEISS)
     {
       if(MMBrett[epfeld-9] == W_B)
         notiere_epzug(epfeld-9, epfeld, epfeld-10);
       if(MMBrett[epfeld-11] == W_B)
         notiere_epzug(epfeld-11, epfeld, epfeld-10);
     }
     else
     {
       // Black pawns come from + 9 and + 11 and take the pawn at + 10.
       if(MMBrett[epfeld+9] == S_B)
         notiere_epzug(epfeld+9, epfeld, epfeld+10);
       if(MMBrett[epfeld+11] == S_B)
         notiere_epzug(epfeld+11, epfeld, epfeld+10);
     }
   }

   if(Farbe == WEISS)
   {
     // Castling needs the king unmoved on its start square and, per side, the rook unmoved on its
     // corner, the squares between empty, and the king's start, pass and target squares
     // unattacked; b1 must be empty but may be attacked.
     if(wKoenig == e1 && Bewegt[e1] == 0)
     {
       if(MMBrett[h1] == W_T && Bewegt[h1] == 0	/* Kleine Rochade */
         &&MMBrett[f1]==LEER&&MMBrett[g1]==LEER&&
         attackiert_feld(e1,SCHWARZ) == ILLEGAL&&
         attackiert_feld(f1,SCHWARZ) == ILLEGAL&&
         attackiert_feld(g1,SCHWARZ) == ILLEGAL )
       {
         // King move e1-g1 marked as short castling; zug_ausfuehren moves the rook.
         notiere_zug(e1, g1);
         ZugStapel[Index-1].Rochade_nr = KURZEROCHADE;
       }
       if(MMBrett[a1] == W_T && Bewegt[a1] == 0	/* Lange Rochade */
         &&MMBrett[d1]==LEER&&MMBrett[c1]==LEER&&MMBrett[b1]==LEER&&
         attackiert_feld(e1,SCHWARZ) == ILLEGAL&&
         attackiert_feld(d1,SCHWARZ) == ILLEGAL&&
         attackiert_feld(c1,SCHWARZ) == ILLEGAL)
       {
         notiere_zug(e1, c1);
         ZugStapel[Index-1].Rochade_nr = LANGEROCHADE;
       }
     }
   }
   else
   { 
     /* Schwarze Rochade */
     if ((sKoenig == e8) && (Bewegt[e8] == 0))
     {
       if ((MMBrett[h8] == S_T) && (Bewegt[h8] == 0)	/* Kleine Rochade */
         &&(MMBrett[f8]==LEER)&&(MMBrett[g8]==LEER)&&
         (attackiert_feld(e8,WEISS) == ILLEGAL)&&
         (attackiert_feld(f8,WEISS) == ILLEGAL)&&
         (attackiert_feld(g8,WEISS) == ILLEGAL) )
       {
         notiere_zug(e8, g8);
         ZugStapel[Index-1].Rochade_nr = KURZEROCHADE;
       }
       if ((MMBrett[a8] == S_T) && (Bewegt[a8] == 0)	/* Lange Rochade */
         &&(MMBrett[d8]==LEER)&&(MMBrett[c8]==LEER)&&(MMBrett[b8]==LEER)&&
         (attackiert_feld(e8,WEISS) == ILLEGAL)&&
         (attackiert_feld(d8,WEISS) == ILLEGAL)&&
         (attackiert_feld(c8,WEISS) == ILLEGAL) )
       {
         notiere_zug(e8, c8);
         ZugStapel[Index-1].Rochade_nr = LANGEROCHADE;
       }
     }
   }
   // Closes this ply's list; the child ply's list will start here.
   StapelGrenze[Tiefe + 1] = Index;
 }


/**
 * Recounts pawn attacks per square and pawns and rooks per file from MMBrett for the evaluation.
 */
void init_bewertung()
/* Bauernkontrolle sowie Bauern und Tuerme je Linie zaehlen */
 { int i;
   for( i=a1; i <= h8 ; i ++)
   {
    BKontrolle [i].weiss = LEER;
    BKontrolle [i].schwarz = LEER;
   }
    // Clears files 0..8; pieces are counted under i % 10, which is 1..8 on board squares.
    for( i=0; i <= 8; i ++)
    {
      Bauern [i].weiss = LEER;
      Bauern [i].schwarz = LEER;
      Tuerme [i].weiss = LEER;
      Tuerme [i].schwarz = LEER;
    }
    for( i=a1; i <= h8 ; i ++)
    {
      if ((MMBrett [i] != LEER) && (MMBrett [i] != RAND))
      {
        switch(MMBrett [i])
        {
          case S_T:
            Tuerme [i % 10].schwarz=Tuerme [i % 10].schwarz+1;
            break;
          case S_B:
            // A black pawn attacks the two squares diagonally below it, a white pawn the two
            // above.
            BKontrolle [i - 9].schwarz=BKontrolle [i - 9].schwarz+ 1;
            BKontrolle [i - 11].schwarz=BKontrolle [i - 11].schwarz+ 1;
            Bauern [i % 10].schwarz =Bauern [i % 10].schwarz+ 1;
            break;
          case W_T:
            Tuerme [i % 10].weiss=Tuerme [i % 10].weiss+ 1;
            break;
          case W_B:
            BKontrolle [i + 9].weiss=BKontrolle [i + 9].weiss+ 1;
            BKontrolle [i + 11].weiss=BKontrolle [i + 11].weiss+ 1;
            Bauern [i % 10].weiss=Bauern [i % 10].weiss+ 1;
            break;
        }
      }
    }
  }

/* Iterative Vertiefung fuer den Zug des Computers */
	 void computer_zug()
	 { int distanz, alpha, beta, i, wert, besterwert, j, schach;
         zug_t tmp=new zug_t();

          // Iterative deepening over the root list, depth 1 to SollTiefe. Each pass searches the
          // first move with an aspiration window around the last best score and the others with a
          // null window, re-searching any move that beats it and moving it to the front. alpha
          // carries the best score from pass to pass.
          alpha = 0;
	  // Starts from ply 0; if a move was left made, ply 1 becomes the root.
	  init_spielbaum();
	  // Full-window root evaluation; MATTWERT here means the side to move can take the enemy king,
	  // so there is nothing to search.
	  wert = bewerte_stellung(-MATTWERT, MATTWERT, Farbe);
          // PStop also ends run's loop.
          if(wert==MATTWERT)
              { PStop(); return; }
          // Kept for the final mate or stalemate message, since alpha_beta overwrites InSchach.
          schach = InSchach;
	  KnotenAnzahl = 0;
	  // The root list is generated once and reused by every pass.
	  generiere_zuege(1);
                  
          for( distanz=1;   distanz <= SollTiefe;   distanz++)
	  {	     
              // Last pass: FTerminate ends run's loop after this call returns.
              if (distanz == SollTiefe)           
		       FTerminate = true;
            // Depth 1 uses the full window; later passes use alpha ± 100 around the last best,
            // e.g. best 40 gives (-60, 140).
            if (distanz == 1) {
	      alpha = -MATTWERT;
	      beta = MATTWERT;
            } else {              
              beta  = alpha+100;
              alpha = alpha-100;
            }
	    // Extensions may reach three plies beyond this pass's nominal depth.
	    MaxErweiterung = distanz + 3;
            // Root moves are tried in list order, so the best move of the last pass comes first.
            for( i=0; i < StapelGrenze[1]  ;   i ++)
	    {
              HVar[Tiefe][Tiefe].value = 0;
              zug_ausfuehren(i);
              wert = -alpha_beta(-beta, -alpha, distanz - 1);
              zug_zuruecknehmen(i);
              // Aborted: row 0 of HVar and bestMove keep what the last accepted root move set.
              if (FStop)
                   break;
              // A first-move result outside the window is searched again with the window opened on
              // that side: below alpha with (-MATTWERT, wert), at or above beta with (wert,
              // MATTWERT).
              if (i==0)  {   /* Erster Zug: Fenster bei Bedarf oeffnen und neu suchen */
                if (wert < alpha) {
                     alpha=-MATTWERT;
                     beta=wert;
                     zug_ausfuehren(i);
                     wert = -alpha_beta(-beta, -alpha, distanz - 1);
                     zug_zuruecknehmen(i);
                } else if (wert>=beta) {
                     alpha=wert;
                     beta=MATTWERT;
                     zug_ausfuehren(i);
                     wert = -alpha_beta(-beta, -alpha, distanz - 1);
                     zug_zuruecknehmen(i);
                }
                /* Nullfenster fuer die weiteren Zuege */
                alpha=wert;
                // Later moves only need to show whether they beat wert, hence the one-point
                // window.
                beta = alpha+1;

                // After zug_zuruecknehmen Tiefe is 0 again, so the line lands in row 0.
                kopiere_hvar(i);
                if (!in_Vorschlag) {
                    if(english) hilf=vokabeln[1];
                    else hilf=vokabeln[0];
                    slLines[0]=hilf+": "+ Integer.toString(distanz) ;
                    zeige_hvar();
                    // Score in pawns turned to White's view: when MMZug.amZug is not 1 the sign of
                    // the text is flipped, e.g. -125 with Black to move shows as 1.25.
                    double d=(double)wert/100;
                    hilf = Double.toString(d);
                    if (hilf.length()>0) {
                        if (hilf.substring(0,1).equals("-")) {
                           if (MMZug.amZug!=1) {hilf=hilf.substring(1);}
                        } else {
                           if (MMZug.amZug!=1) {hilf="-"+hilf;}
                        }
                    }
                    if (english) slLines[0]=slLines[0]+"  "+vokabeln[3]+": "+hilf;
                    else slLines[0]=slLines[0]+"  "+vokabeln[2]+": "+hilf;
                writeout();
                }
                } else {
                  /* Besserer Zug gefunden: mit offenem Fenster bestaetigen */
                 if (wert > alpha) {
                   // Keeps the old best, then re-searches this move with (wert, MATTWERT) for its
                   // real score.
                   besterwert = alpha;
                   alpha = wert;
                   beta = MATTWERT;
                  
                   zug_ausfuehren(i);
                   wert = -alpha_beta(-beta, -alpha, distanz - 1);
                   zug_zuruecknehmen(i);
                
                   // Accepted only if the full search still beats the old best; it then becomes
                   // the window base and the shown line.
                   if (wert > besterwert) {
                        alpha = wert;
                        beta = alpha + 1;
                          
                        kopiere_hvar(i);
                        zeige_hvar();
                        writeout();
                        /* Neuen besten Zug an den Anfang stellen */
                        tmp=ZugStapel[i];
                        for( j=i; j>0; j--) ZugStapel[j]=ZugStapel[j-1];
                        ZugStapel[0]=tmp; 
                    }
                }
                }
            }
            if (FStop)
                break;
          }
          // Marks the search as finished; run clears it again before the next pass.
          FStop = true;
          // alpha above -MATTWERT + 1 means some root move was legal; if every move lost the king,
          // each scored -(MATTWERT - 1) = -31999.
          if (alpha > -MATTWERT+1) {
              // Mate found for the side to move: alpha = MATTWERT - 2 means the move itself mates
              // and shows "Mate"; MATTWERT - 4 shows mate in 1.
              if (alpha >= MATTWERT-10) {
                  if (!in_Vorschlag) {
                      slLines[0]=slLines[0]+"  Mate in "+Integer.toString((MATTWERT-2-alpha)/2);
                      if ((MATTWERT-2-alpha)/2==0) {status=mit_Matt; slLines[0]="Mate";}
                  }
              } else  if (alpha <= -MATTWERT+10) {
                  if (!in_Vorschlag) {
                      // Being mated, e.g. alpha = -(MATTWERT - 3) shows (-31997 + 32000 - 1) / 2 =
                      // 1.
                      slLines[0]=slLines[0]+"  Mate in "+Integer.toString((alpha+MATTWERT-1)/2);
                      if ((MATTWERT-2-alpha)/2==0) {status=mit_Matt; slLines[0]="Mate";}
                  }
              }
              writeout();
          } else {
                  // No legal move: in check at the root gives mate, otherwise stalemate.
                  if (schach==1)
                      {if (!in_Vorschlag) slLines[1]="MATE!"; status=matt;} else
			  	      {if (!in_Vorschlag) slLines[1]= "STALEMATE!"; status=patt;}
                  writeout();
          }
      }


/**
 * Tests whether the entered move from von to nach is legal at the current ply and returns OK or
 * ILLEGAL; the board is left as it was either way. UFigur picks the promotion piece, FiRochade
 * whether a Fischer castling entry or an ordinary one must match, and NoMoveGen reuses the list
 * already generated.
 */
int zug_eingabe(int von, int nach, int UFigur, boolean FiRochade, boolean NoMoveGen)
/* Prueft einen eingegebenen Zug auf Legalitaet */
{  int i, tmp;
   if(!NoMoveGen) generiere_zuege(1);
   for( i=StapelGrenze[Tiefe]; i < StapelGrenze[Tiefe + 1] ; i ++)
   {
     // The castling kind of the entry must agree with FiRochade.
     if ((ZugStapel[i].von == von) && (ZugStapel[i].nach == nach)
       && (((!FiRochade) && ZugStapel[i].Rochade_nr != KURZEFISCHERROCHADE && ZugStapel[i].Rochade_nr != LANGEFISCHERROCHADE)
         || ((FiRochade) && ((ZugStapel[i].Rochade_nr == KURZEFISCHERROCHADE) || (ZugStapel[i].Rochade_nr == LANGEFISCHERROCHADE)))))
   {
     /* Umwandlungen stehen in der Reihenfolge D, S, L, T im Stapel */
     if (ZugStapel[i].umwandl_fig != LEER) {
       // Entries run queen, knight, bishop, rook, so e.g. UFigur -3 (black bishop) selects i + 2;
       // any other value keeps the queen.
       if (Math.abs(UFigur) == W_S) i =i+ 1;
       else if (Math.abs(UFigur) == W_L) i =i+ 2;
       else if (Math.abs(UFigur) == W_T) i =i+ 3;
     }
     init_spielbaum();
      
     // zug_ausfuehren overwrites LetzterZug; it is restored on the illegal path.
     tmp = LetzterZug;
     zug_ausfuehren(i);
     // After the move Farbe is the other side: with Black now to move, White's king must not be
     // attacked, and the reverse.
     if (Farbe == SCHWARZ) /* Eigener Koenig darf nicht im Schach stehen */
     {
       if (attackiert_feld(wKoenig, SCHWARZ) == LEGAL) {
	 status=illegaler_zug;
         zug_zuruecknehmen(i);
         LetzterZug = tmp;
	 return ILLEGAL ;
       }} 
			             else {
         if (attackiert_feld(sKoenig, WEISS) == LEGAL) {
	   status=illegaler_zug;
	   zug_zuruecknehmen(i) ;
	   LetzterZug = tmp;
	   return ILLEGAL;
         }
       }
       zug_zuruecknehmen(i);
       return OK ;
   }
 }
 return ILLEGAL;
}

	
/**
 * Stops the search now and ends run's loop once computer_zug returns.
 */
void PStop()
{
	  FTerminate = true;
          FStop = true;
}

/**
 * Prepares the search state from MMBrett and MMZug: material and king squares first, then castling
 * rights and the en passant square. stellungs_eingabe must come first, since it sets every Bewegt
 * to 1 and the lines below clear the corners that still may castle.
 */
void StellungsDatenEintragen()
/* Stellung und Rochaderechte in globale Variablen tun */
{
          stellungs_eingabe();

                // Each remaining right clears Bewegt on that rook's corner, so generiere_zuege may
                // castle there.
                if (MMZug.WkR)
            { 
                  Bewegt[h1] = 0; 
           }
               
                  if (MMZug.WlR) 
            {
                  Bewegt[a1] = 0;
            }
               
                if (MMZug.SkR) 
               {
                  Bewegt[h8] = 0;
            }
               
                  if (MMZug.SlR )
             {
                  Bewegt[a8] = 0;
            }
               
        // Rochade for a side is 0 only when both its rights remain; it affects the evaluation,
        // while move generation reads Bewegt.
        if (MMZug.WkR && MMZug.WlR) Rochade[WEISS + 1] = 0;
                
          else Rochade[WEISS + 1] = 1;

          if (MMZug.SkR &&MMZug.SlR) Rochade[SCHWARZ + 1] = 0;
                
          else Rochade[SCHWARZ + 1] = 1;

        Ep_Feld[0]= MMZug.ep_feld;
        bestMove="";
	
}

/**
 * Maps 0..63 onto the 10 x 12 board rank by rank from a1: tosq(0) = 21 = a1, tosq(12) = 10 + 4 +
 * 21 = 35 = e2, tosq(56) = 70 + 0 + 21 = 91 = a8.
 */
int tosq (int feld)
/* Feldnummer 0..63 (a8 = 0) in Brettfeld umrechnen */
{  
   return ((feld/8*10)+(feld+8)%8+21);
}

/**
 * Reads a position string into stellung, one character per square, rank 8 first and files a to h,
 * with letters as in FEN and any other character for an empty square; the last character gives the
 * side to move. It then builds a fresh zug carrying that side.
 */
void setPos(String Pos){
        int i=0,j=0,k=0,l=56,m = Pos.length();
        // Stops before the last character, the side-to-move flag; 65 characters fill exactly 64
        // squares, and a shorter string leaves the remaining squares of stellung as they were.
        while (i<=m-2) {
           k=0;
           while (k<=7 && i<=m-2){
               // l is the 0..63 index of the current rank's a-square, 56 for rank 8 down to 0 for
               // rank 1.
               j=tosq(l+k);
               switch (Pos.charAt(i)) {
		      case 'B':
			stellung[j]=W_L;
                        break;     // weisser laeufer
		      case 'K':
			stellung[j]=W_K;
                        break;     // weisser koenig
		      case 'N':
			stellung[j]=W_S;
                        break;     // weisser springer
		      case 'P':
			stellung[j]=W_B;
                        break;     // weisser bauer
		      case 'Q':
			stellung[j]=W_D;
                        break;     // weisse dame
		      case 'R':
			stellung[j]=W_T;
                        break;     // weisser turm
		      case 'b':
			stellung[j]=S_L;
                        break;     // schwarzer laeufer
		      case 'k':
			stellung[j]=S_K;
                        break;     // schwarzer koenig
		      case 'n':
			stellung[j]=S_S;
                        break;     // schwarzer springer
		      case 'p':
			stellung[j]=S_B;
                        break;     // schwarzer bauer
		      case 'q':
			stellung[j]=S_D;
                        break;     // schwarze dame
		      case 'r':
			stellung[j]=S_T;
                        break;     // schwarzer turm
		      // Any other character, e.g. '.', empties the square.
		      default: stellung[j] = 0;
               }
               i++;
               k++;
           }
           l=l-8;
        }
        /* Letztes Zeichen: '0' heisst Schwarz am Zug */
        char amZugZeichen = '1';
        // An empty string keeps White to move.
        if (Pos.length() > 0) amZugZeichen = Pos.charAt(Pos.length()-1);
        zug = new zug_t();
        zug.amZug = WEISS;
        if (amZugZeichen=='0') zug.amZug = SCHWARZ;
      };

/**
 * Stores the first position and depth and starts the search thread; a Thread can be started only
 * once, so later positions go through RepeatLoop.
 */
void startLoop(String Pos, int tiefe) 
{ 
     setPos(Pos);
     SollTiefe = tiefe;
     start();
}

/**
 * Setting FStop aborts the running search, and run() then starts over from the new stellung, also
 * when the search was already at its last depth.
 */
synchronized void RepeatLoop(String Pos, int tiefe) 
{ 
     // Runs under the object's lock, so run cannot copy stellung while it is being rewritten.
     setPos(Pos);
     SollTiefe = tiefe;
     // FTerminate false keeps run looping after the aborted search, and FStop ends that search.
     FTerminate = false;
     FStop = true;
}

/**
 * Stops the search and the loop, then waits up to 5 seconds for the thread to end; exceptions from
 * join are ignored.
 */
void TerminateLoop () 
{ 
  FTerminate=true; 
  FStop=true;
  try {
  join(5000);
  } catch (Exception ex) {};
}

/**
 * Turns a board square into a two-digit 0..63 index counted from a8 = 00 to h1 = 63, e.g. e2 gives
 * 52 and e4 36; any other value gives an empty string.
 */
String conv(int ifeld) {
String retval=""; 
switch (ifeld) {
 case a1 : retval="56"; break;
 case b1 : retval="57"; break;
 case c1 : retval="58"; break;
 case d1 : retval="59"; break;
 case e1 : retval="60"; break;
 case f1 : retval="61"; break;
 case g1 : retval="62"; break;
 case h1 : retval="63"; break;
 case a2 : retval="48"; break;
 case b2 : retval="49"; break;
 case c2 : retval="50"; break;
 case d2 : retval="51"; break;
 case e2 : retval="52"; break;
 case f2 : retval="53"; break;
 case g2 : retval="54"; break;
 case h2 : retval="55"; break;
 case a3 : retval="40"; break;
 case b3 : retval="41"; break;
 case c3 : retval="42"; break;
 case d3 : retval="43"; break;
 case e3 : retval="44"; break;
 case f3 : retval="45"; break;
 case g3 : retval="46"; break;
 case h3 : retval="47"; break;
 case a4 : retval="32"; break;
 case b4 : retval="33"; break;
 case c4 : retval="34"; break;
 case d4 : retval="35"; break;
 case e4 : retval="36"; break;
 case f4 : retval="37"; break;
 case g4 : retval="38"; break;
 case h4 : retval="39"; break;
 case a5 : retval="24"; break;
 case b5 : retval="25"; break;
 case c5 : retval="26"; break;
 case d5 : retval="27"; break;
 case e5 : retval="28"; break;
 case f5 : retval="29"; break;
 case g5 : retval="30"; break;
 case h5 : retval="31"; break;
 case a6 : retval="16"; break;
 case b6 : retval="17"; break;
 case c6 : retval="18"; break;
 case d6 : retval="19"; break;
 case e6 : retval="20"; break;
 case f6 : retval="21"; break;
 case g6 : retval="22"; break;
 case h6 : retval="23"; break;
 case a7 : retval="08"; break;
 case b7 : retval="09"; break;
 case c7 : retval="10"; break;
 case d7 : retval="11"; break;
 case e7 : retval="12"; break;
 case f7 : retval="13"; break;
 case g7 : retval="14"; break;
 case h7 : retval="15"; break;
 case a8 : retval="00"; break;
 case b8 : retval="01"; break;
 case c8 : retval="02"; break;
 case d8 : retval="03"; break;
 case e8 : retval="04"; break;
 case f8 : retval="05"; break;
 case g8 : retval="06"; break;
 case h8 : retval="07"; break;
 }
 return retval; 
}

/**
 * Publishes the move, e.g. "5236" for e2-e4; synchronized, as is getHMove, so other threads see
 * the latest value.
 */
synchronized void setHMove (int von, int nach) { 
  bestMove=(conv(von)+conv(nach));
 }
 synchronized String getHMove() {return bestMove; }

  /**
   * initialisiere leaves FStop true, so the loop is entered. Each pass copies stellung into
   * MMBrett and searches again, until FTerminate is set by TerminateLoop, PStop or the last depth.
   */
  public void run(){
      // initialisiere left FStop true; run enters its loop only in that case.
      if (FStop) {
         do {
              ZugStapel[0].von=0;
	      status=legaler_Zug;
              synchronized (this) {
              // Position copy and derived data happen under the lock RepeatLoop also takes, so a
              // new position arrives whole before or whole after this block.
              for( int i=0; i <= BRETT_DIM - 1; i++) MMBrett[i]=stellung[i];
	      MMZug.assign(zug);
              Farbe=MMZug.amZug;
              // Needs MMBrett and Farbe set first, since it derives material, king squares and
              // castling data from them.
              StellungsDatenEintragen();
              // Flags are cleared inside the lock; a RepeatLoop after this point aborts the coming
              // search and causes another pass.
              FStop=false;
              FTerminate=false;
              }
	      // Returns after the last depth, when the root already allows a king capture, or when
	      // FStop is set; the loop repeats until FTerminate.
	      computer_zug();
         } while (!FTerminate);
       }
  }
}
