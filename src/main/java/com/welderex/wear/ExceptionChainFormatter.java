package com.welderex.wear;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 把异常链格式化为根因在前的堆栈文本
 */
public abstract class ExceptionChainFormatter {

    private static final String LINE_SEPARATOR=System.getProperty("line.separator");

    /**
     * 从最深的 cause 开始输出，其后依次是 " Caused by: " 的外层异常，
     * 每层只保留与外层不同的堆栈帧。
     *
     * @param t
     * @return
     */
    public static String getFullStackTrace(final Throwable t)
    {
        //the cause stack
        List<Throwable> causeStack = new ArrayList<Throwable>();
        // Stops at a cause already in the list, so a cyclic cause chain still ends.
        for (Throwable tt = t; tt != null && !causeStack.contains(tt); tt = tt.getCause())
            causeStack.add(tt);

        int nCascade = causeStack.size();
        //the list of stack frames across all
        List<String> frames = new ArrayList<String>();

        int last = nCascade - 1;
        //get the frames of the deepest cause
        List<String> parentFrames = extractStackLines(causeStack.get(last));

        // Walks from the deepest cause outward. Each deeper level drops trailing frames it shares
        // with its wrapper, and the outermost keeps all its frames. E.g. cause B inside A prints B
        // first, then " Caused by: A".
        for (int i = last; i >= 0; i--)
        {
            List<String> childFrames;
            if (i != 0)
            {
                //the wrapping exception
                childFrames = extractStackLines(causeStack.get(i - 1));

                //remove the common frames
                removeCommonFrames(parentFrames, childFrames);
            }
            else
            {
                childFrames = parentFrames;
            }

            //create the header for this parent
            if (i == last)
                frames.add(causeStack.get(i).toString());
            else
                frames.add(" Caused by: " + causeStack.get(i).toString());

            //write out the stack frames for this parent
            frames.addAll(parentFrames);

            //swap parent with child
            parentFrames = childFrames;
        }

        //now we have the lines we need to write them out with a separator
        StringBuilder sb = new StringBuilder();
        for (String line : frames)
        {
            sb.append(line).append(LINE_SEPARATOR);
        }

        return sb.toString();
    }

    private static List<String> extractStackLines(final Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);

        //put the stack crawl in the print stream
        t.printStackTrace(pw);

        //get the lines from this stream
        StringTokenizer lines = new StringTokenizer(sw.toString(), LINE_SEPARATOR);
        //collect the first run of consecutive frame lines
        List<String> stackLines = new ArrayList<String>();
        boolean found = false;
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            //get the location of the next frame
            int i = line.indexOf("at");
            //check the frame location matches a frame
            if (i != -1 && line.substring(0, i).trim().isEmpty())
            {
                //add this frame
                stackLines.add(line);
                found = true;
                continue;
            }

            if (found)
                break;
        }
        return stackLines;
    }

    private static void removeCommonFrames(List<String> parentLines, List<String> childLines)
    {
        int i = parentLines.size() - 1;
        int j = childLines.size() - 1;

        // Compares frames pairwise from the bottom of both lists. Each aligned equal pair is
        // removed from parentLines, even after a mismatch.
        while (i >= 0 && j >= 0)
        {
            String parentFrame = parentLines.get(i);
            String childFrame = childLines.get(j);
            if (parentFrame.equals(childFrame))
                parentLines.remove(i);

            //next compare
            i--;
            j--;
        }
    }

}
