/*
 * Checks whether a character code, or every character of a string, is a space, an ASCII letter, or
 * falls in the listed Devanagari ranges; lret is set to 1 or -1 by each character check.
 */
package dravadex.geosurvey2022.Activities.Settings;

public class VerifyChar {
    public int lret;
    public boolean retval;
    private int mcode;
    // Accepts space, Latin letters and Devanagari characters
    public boolean IsAlphaChar( int mcode)
    {boolean retval=true;
        if  (mcode==32)
        {lret=1;}
      else  if (mcode >=65 && mcode <=90)
        {lret=1;}
      else  if (mcode >=97 && mcode <=122)
        {lret=1;}
      else  if (mcode >=2305 && mcode <=2361)
        {lret=1;}
      else  if (mcode==2364)
        {lret=1;}
      else  if (mcode >=2366 && mcode <=2384)
        {lret=1;}
      else  if (mcode >=2392 && mcode <=2403)
        {lret=1;}
      else  {lret=-1;retval=false;}
        return retval;
    }
    /**
     * Stops at the first rejected character. An empty string skips the loop and returns whatever
     * the retval field already holds: false on a new object, otherwise the result of the previous
     * call.
     */
    public boolean IsAlphaStr( String astr)
    {
    for(int i=0; i<astr.length(); i++)
    {
        mcode=astr.charAt(i);
        retval= IsAlphaChar(mcode);
        if (retval==false)
        {break;}
    }
    return retval;
}
}
