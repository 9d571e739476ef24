/*
 * A directed, typed link from a source TreeNode to a target TreeNode; the type must be one of the
 * four TYPE constants. Equality and hash code use node identity plus type, while ordering compares
 * toString text. Each instance also takes a sequential id from a static counter shared by all
 * links.
 */
package unnamed;

public class Link implements Comparable {
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;

  private int id;
  /**
   * Shared by all instances and increased once per link built, so the first link gets id 1.
   */
  private static int idCounter;    // für id-Generator

  private TreeNode target;
  private TreeNode source;
  private int type;

  private static String msgNullArgs;
  private static String msgInvalidType;
  private static String textPrefix;
  private static String textSeparator;
  private static String textSuffix;

  // Initialisierung
  static {
    msgNullArgs = "";
    msgInvalidType = "";
    textPrefix = "";
    textSeparator = "";
    textSuffix = "";

    msgNullArgs = decodeString(msgNullArgs);
    msgInvalidType = decodeString(msgInvalidType);
    textPrefix = decodeString(textPrefix);
    textSeparator = decodeString(textSeparator);
    textSuffix = decodeString(textSuffix);
  }

  // Kontruktor
  public Link(TreeNode source, TreeNode target, int type) {

    // Both ends are required, because toString, hashCode and equals dereference them without
    // checks.
    if (target == null || source == null) {
      throw new RuntimeException(msgNullArgs);
    }

    if (!(type == TYPE_1 || type == TYPE_2 || type == TYPE_3 || type == TYPE_4)) {
      throw new RuntimeException(msgInvalidType);
    }

    this.target = target;
    this.source = source;
    this.type = type;

    // jeder Link kriegt eine fortlaufende ID
    this.idCounter++;
    this.id = this.idCounter;
  }

  // ----------------------------------------------------------------------
  //   GETTER / SETTER
  // ----------------------------------------------------------------------

  public TreeNode getTarget() {
    return target;
  }

  public TreeNode getSource() {
    return source;
  }

  public int getType() {
    return type;
  }

  public String toString() {
    // Built from node names, so two links between different nodes with equal names give the same
    // text.
    return textPrefix + source.getName() + textSeparator + target.getName() + textSeparator + type + textSuffix;
  }

  // ----------------------------------------------------------------------
  //   UTILS
  // ----------------------------------------------------------------------

  public int hashCode() {
    // Equal links hold the same two node objects and the same type, so they produce the same sum.
    return target.hashCode() + source.hashCode() + type;
  }

  /**
   * Nodes are compared with ==, so distinct nodes with equal names make different links; the id is
   * ignored.
   */
  public boolean equals(Object other) {
    if (!(other instanceof Link)) return false;
    if (((Link) other).getTarget() != this.target) return false;
    if (((Link) other).getSource() != this.source) return false;
    if (((Link) other).getType() != this.type) return false;
    return true;
  }

  /**
   * Orders by toString text, so unequal links with matching names and type compare as 0. other
   * must be non-null.
   */
  public int compareTo(Object other) {
    return this.toString().compareTo(other.toString());
  }

  // ----------------------------------------------------------------------
  //   INTERNAL
  // ----------------------------------------------------------------------

  // Entschlüsselt die Textkonstanten
  private static String decodeString(String s) {
    final int length = s.length();
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      // The cast to char keeps only the low 16 bits of the constant, so only those bits affect
      // each character.
      chars[i] = (char) (s.charAt(i) ^ 0xfffe8763);
    }
    return new String(chars);
  }
}
