/*
 * Builds the current thread's stack trace as one string by throwing and catching an exception and
 * formatting each of its frames.
 */
package br.com.r4j.commons.util;

public class TraceUtil
{
    private
    TraceUtil()
    {
        
    }
    
    /**
     * toString da pilha atual.
     * 
     * @param sep the separator written after each frame
     * @return the current stack trace as a single string
     */
    public
    static
    String  currentStackTrace(    String  sep
                            )
    {
        String  strTrace    = "";
        
        try
        {
            // The exception only captures the stack; its first frame is currentStackTrace itself,
            // followed by its caller.
            throw   new Exception();
            
        }
        catch(  Exception   e
            )
        {
            StackTraceElement[] arrayTrace = e.getStackTrace();
            
            for
                (   int i = 0;
                    i
                    <
                    arrayTrace.length;
                    i++
                )
            {
                // Each frame adds "class.method:line" and then sep, so with sep "\n" every frame,
                // the last included, ends its own line.
                strTrace    +=  arrayTrace[ i ].getClassName()
                                +   "."
                                +   arrayTrace[ i ].getMethodName()
                                +   ":"
                                +   arrayTrace[ i ].getLineNumber()
                                +   sep;
            }

            return  strTrace;
        }
    }
}
