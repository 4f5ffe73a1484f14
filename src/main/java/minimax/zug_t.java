package minimax;

/**
 * One move plus the state needed to undo it: the captured piece, the en passant square and the
 * castling rights in force before the move.
 */
class zug_t
{
    int amZug;         // Farbe am Zug (weiß = +)
    int von,nach;      // von Xnach Y
    int geschl_fig;   // geschlagene Figur

    int umwandl_fig;  // Umwandlungsfigur

    int ep_feld;          // geschlagen per E.p.
    int epSchlag;     // geschlug per E.p.
    int Rochade_nr;    // Bewegen der Rochadestellung

    boolean WkR,WlR,SkR,SlR;  // R.Möglichkeiten (weiß/schwarz)
    int wert;          // Wert der Stellung

    zug_t()
    {
        von=0;nach=0; geschl_fig=0;umwandl_fig=0;
        Rochade_nr=0;
        ep_feld=0;epSchlag=0;wert=0;
        // A new move starts with all four castling rights allowed and white to move.
        WkR=WlR=SkR=SlR=true;  // Rochade möglich
        amZug=1;
    }


    void assign(zug_t z)
    {
           von=z.von;nach=z.nach;
           geschl_fig=z.geschl_fig;
           umwandl_fig=z.umwandl_fig;
           Rochade_nr=z.Rochade_nr;
           this.ep_feld=z.ep_feld;this.epSchlag=z.epSchlag;
           // wert is reset to 0, not copied from z, so a copied move carries no evaluation until
           // it is scored again.
           this.wert=0;
           WkR=z.WkR;WlR=z.WlR;SkR=z.SkR;SlR=z.SlR;  // Rochade möglich
           this.amZug=z.amZug;
    }

}
