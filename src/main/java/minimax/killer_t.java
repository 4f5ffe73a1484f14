package minimax;

/**
 * The two killer moves of one depth: the last two moves there that caused a cutoff.
 */
class killer_t
{
    vonnach_t killer1,killer2;   // erster und zweiter Killer

    /**
     * Both slots are allocated up front, so a new entry holds two empty moves instead of nulls.
     */
    killer_t()
    {
        killer1=new vonnach_t();
        killer2=new vonnach_t();
    }
}
