/*
 * Orders style property lines so that lines containing the wildcard marker "!*" sort before lines
 * without it, and null lines sort last. When both lines contain "!*", they are compared segment by
 * segment. StyleLoader sorts with this comparator, so general settings are applied first and
 * index-specific lines applied later can overwrite them.
 */
package lt.selmera.util;

import java.util.Comparator;

class InputLinesComparator implements Comparator<String>
{
    /**
     * Marks a path segment that matches every instance of a class, as in "ClassName!*#".
     */
    private static final String generalPattern = "!*";
    /**
     * Ends each path segment; lines are cut at this character for the segment walk.
     */
    private static final String separatorPattern = "#";
    
    @Override
    public int compare(String str1, String str2)
    {
        //Smaller value go first
        int result = -1;
        
        if (str1 != null && str2 != null)
        {
            if (str1.contains(generalPattern) && str2.contains(generalPattern))
            {
                String s1, s2;
                String minS, maxS;
                int sign = 1;
                
                String[] str1Array = str1.split(separatorPattern);
                String[] str2Array = str2.split(separatorPattern);
                
                // minS holds the line with fewer segments. When that is str2 the roles are
                // swapped, and sign = -1 turns each result back into str1-versus-str2 order.
                if (str2Array.length < str1Array.length)
                {
                    minS = str2;
                    maxS = str1;
                    sign = -1;
                }
                else
                {
                    minS = str1;
                    maxS = str2;
                }
                
                int minIndex, maxIndex;
                minIndex = minS.indexOf(separatorPattern);
                
                // Walks both lines segment by segment, split at "#". If no position differs,
                // the line with fewer segments goes first.
                result = Integer.compare(str1Array.length, str2Array.length);
                while (true)
                {
                    maxIndex = maxS.indexOf(separatorPattern);
                    
                    s1 = minIndex >= 0 ? minS.substring(0, minIndex) : minS;
                    s2 = maxIndex >= 0 ? maxS.substring(0, maxIndex) : maxS;
                    
                    // The first position where only one segment has "!*" decides: that line goes
                    // first.
                    if (s1.contains(generalPattern) != s2.contains(generalPattern))
                    {
                        // Example: for "A!0#B!*#" against "A!*#B!0#" the first segments "A!0" and
                        // "A!*" differ, s1 has no "!*", so the result is 1 and str1 sorts after
                        // str2.
                        result = sign * (s1.contains(generalPattern)
                                ? -1 : 1);
                        
                        break;
                    }
                    
                    // The walk ends when the shorter line has no more separators, so only as many
                    // positions as the shorter line holds are compared.
                    if (minIndex < 0)
                    {
                        break;
                    }
                    
                    minS = minS.substring(minIndex + 1);
                    maxS = maxS.substring(maxIndex + 1);
                    
                    minIndex = minS.indexOf(separatorPattern);
                }
            }
            else if (str1.contains(generalPattern) && !str2.contains(generalPattern))
            {
                result = -1;
            }
            else
            {
                // Neither line has "!*" (equal), or only str2 has it.
                result = str2.contains(generalPattern) ? 1 : 0;
            }
        }
        else
        {
            // A null line sorts after every non-null line.
            if (str1 == null && str2 != null)
            {
                result = 1;
            }
            else if (str1 != null && str2 == null)
            {
                result = -1;
            }
            else//(str1 == null && str2 == null)
            {
                result = 0;
            }
        }
        
        return result;
    }
}
