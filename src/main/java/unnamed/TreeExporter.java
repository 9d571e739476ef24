package unnamed;

import java.io.File;

/**
 * Generates random trees until one meets given criteria,
 * saves it to file and prints its analysis.
 *
 */
public class TreeExporter {

  private static String columnName1 = "";

  private static String columnName2 = "";

  private static String columnName3 = "";

  private static String columnName4 = "";

  private static String columnName5 = "";

  private static String columnName6 = "";

  private static String columnName7 = "";

  private static String columnName8 = "";

  private static String pathSeparator = "";

  private static String dirProperty = "";

  private static String fileExtension = "";

  private static String savedMessage = "";

  private static String retryPrefix = "";

  private static String retrySuffix = "";

  private static String previousValue = "";

  private static String cellSeparator = "";

  private static String rowEnd = "";

  static {
    columnName1 = decodeString(columnName1);
    columnName2 = decodeString(columnName2);
    columnName3 = decodeString(columnName3);
    columnName4 = decodeString(columnName4);
    columnName5 = decodeString(columnName5);
    columnName6 = decodeString(columnName6);
    columnName7 = decodeString(columnName7);
    columnName8 = decodeString(columnName8);
    pathSeparator = decodeString(pathSeparator);
    dirProperty = decodeString(dirProperty);
    fileExtension = decodeString(fileExtension);
    savedMessage = decodeString(savedMessage);
    retryPrefix = decodeString(retryPrefix);
    retrySuffix = decodeString(retrySuffix);
    previousValue = decodeString(previousValue);
    cellSeparator = decodeString(cellSeparator);
    rowEnd = decodeString(rowEnd);
  }

  /**
   * Repeatedly generates random trees until it finds one
   * meeting the specified minimum requirements.
   * Saves that tree to <b>path</b>.
   *
   * @param leftLeaves number of leaves of the random left tree
   * @param rightLeaves number of leaves of the random right tree
   * @param minSize minimum acceptable number of rows in the result table
   * @param minChanges minimum acceptable number of value changes in the result table
   * @param path path and filename of desired save file
   */
  public void generateUntil(int leftLeaves, int rightLeaves, int minSize, int minChanges, String path)
  {
    boolean found = false;
    int counter = 0;
    Chromosome.resetTypes();

    // generate and save a tree
    while (!found)
    {
      counter ++;

      TreeNode.resetCounter();
      RandomTreeSampler sampler = new RandomTreeSampler();
      BipartiteGraph inputTree = sampler.randomBipartite(leftLeaves, rightLeaves);

      TreeCostAnalyzer analyzer = new TreeCostAnalyzer(inputTree);
      String[] columnNames = {columnName1, columnName2, columnName3, columnName4,
                              columnName5, columnName6, columnName7, columnName8};
      SortableTableModel outputTable = new SortableTableModel(analyzer.buildSolutionRows(), columnNames);

      if (outputTable.getRowCount() >= minSize && countChanges(outputTable) >= minChanges)
      {
        printTable(outputTable);

        // accept a filename with or without extension and path
        if (path.indexOf(pathSeparator) == -1) path = System.getProperty(dirProperty) + pathSeparator + path;
        if (!path.endsWith(fileExtension)) path += fileExtension;

        // save the output to the specified file
        ConfigFile fileSaver = new ConfigFile(new File(path), inputTree);
        fileSaver.save();

        System.out.println();
        System.out.println(savedMessage + path);

        found = true;
      }
      else
      {
        System.out.println(retryPrefix + counter + retrySuffix);
      }

    }
  }

  /**
   * Counts how often the value in the second column of a table
   * changes from one row to the next.
   */
  public int countChanges(SortableTableModel table)
  {
    int changes = 0;
    String previous = previousValue;
    for (int i = 0; i < table.getRowCount(); i ++) {

      if (i > 0)
      {
        // the first row has nothing to compare with
        if (!table.getValueAt(i, 1).toString().equals(previous)) changes ++;
      }
      previous = table.getValueAt(i, 1).toString();
    }

    return changes;
  }

  /**
   * Prints a table out to the screen.
   *
   * @param table the given table
   */
  public void printTable(SortableTableModel table)
  {
    // row number -1 prints headers
    for (int i = -1; i < table.getRowCount(); i ++)
    {
      for (int j = 0; j < table.getColumnCount(); j ++)
      {
        if (i == -1)
        {
          System.out.print(table.getColumnName(j) + cellSeparator);
          if (j == table.getColumnCount() - 1) System.out.print(rowEnd);
        }
        else
        {
          System.out.print(table.getValueAt(i, j) + cellSeparator);
          if (j == table.getColumnCount() - 1) System.out.print(rowEnd);
        }
      }
    }
  }

  /**
   * Decodes an obfuscated string.
   *
   *  @param s the string to read
   *  @return the string, decoded
   */
  private static String decodeString(String s) {
    int len = s.length();
    char[] toss = new char[len];
    for (int i = 0; i < len; i += 1) {
      toss[i] = (char)(s.charAt(i) ^ (int)0x6cda);
    }
    return new String(toss);
  }
}
