package minimax;

import java.awt.TextArea;

/**
 * Searches one position and prints what the engine shows: its two lines, the best move and the
 * status. Arguments: a position string (see README) and a depth; defaults are the start position
 * and 4.
 */
public class Example
{
    public static void main(String[] args) throws InterruptedException
    {
        String stellung = args.length > 0 ? args[0]
            : "rnbqkbnrpppppppp................................PPPPPPPPRNBQKBNR1";
        int tiefe = args.length > 1 ? Integer.parseInt(args[1]) : 4;
        TextArea textarea = new TextArea();
        MiniMax mm = new MiniMax(textarea);
        mm.startLoop(stellung, tiefe);
        // Waits for the search thread to end; reading the text area or the move earlier could
        // print a partial or empty result.
        mm.join();
        System.out.println(textarea.getText());
        System.out.println("Zug: " + mm.getHMove());
        System.out.println("Status: " + mm.status);
    }
}
