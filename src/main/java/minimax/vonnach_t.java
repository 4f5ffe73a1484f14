package minimax;

/**
 * One move as its from and to squares, with the value of the line it heads: an entry of the
 * principal variation, or a killer move.
 */
class vonnach_t
{
    int von,nach;      // von Xnach Y
    int value;         // Wert der Variante
}
