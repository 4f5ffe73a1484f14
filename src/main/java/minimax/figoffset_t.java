package minimax;

/**
 * The range of one piece type's directions in Offset, and whether it slides.
 */
class figoffset_t
{
    int anfang,ende;     // erster und letzter Index in Offset
    int langschritt;     // 1 = gleitende Figur
}
