package minimax;

/**
 * One count for each colour.
 */
class beidefarben_t
{
    /**
     * Both counts start at zero until the engine sets them.
     */
    int weiss,schwarz;   // Anzahl fuer Weiss und Schwarz
}
