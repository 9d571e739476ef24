/*
 * Holds a binary tree of TreeNode objects together with a HashMap from node name to node, so nodes
 * can be looked up, counted and renamed by name. setRoot and resolveNameConflicts rebuild the map
 * from the tree. addNode, removeNode and deleteNode edit the map directly, after checkConsistency
 * has checked whether the node's topmost ancestor is this graph's root. The rename methods keep
 * each node's own name equal to its map key. Messages and exception texts come from constants
 * decoded once in the static initializer.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Graph {

  private TreeNode root;
  /**
   * Keys are expected to equal each node's getName(); renameNode and applyRenames update both
   * sides together to keep that true.
   */
  private HashMap nodesByName;

  private static String errRootLinked;
  private static String errAlreadyPresent;
  private static String errNotPresent;
  private static String errRemoveRoot;
  private static String suffixDuplicate;
  private static String msgRenamedPrefix;
  private static String msgRenamedArrow;
  private static String errUnknownLookup;
  private static String errUnknownNode;
  private static String rangeSeparator;
  private static String msgRenameFailedPrefix;
  private static String msgArrow;
  private static String errRenameMissing;
  private static String msgConflictPrefix;
  private static String msgConflictHint;
  private static String msgTreeHeader;
  private static String msgItemPrefix;
  private static String msgItemSeparator;
  private static String msgTreeFooter;
  private static String msgCountPrefix;
  private static String msgConsistencyPrefix;
  private static String msgFieldSeparator;
  private static String errConsistency;

  // Initialisierung
  static {
    errRootLinked = "";
    errAlreadyPresent = "";
    errNotPresent = "";
    errRemoveRoot = "";
    suffixDuplicate = "";
    msgRenamedPrefix = "";
    msgRenamedArrow = "";
    errUnknownLookup = "";
    errUnknownNode = "";
    rangeSeparator = "";
    msgRenameFailedPrefix = "";
    msgArrow = "";
    errRenameMissing = "";
    msgConflictPrefix = "";
    msgConflictHint = "";
    msgTreeHeader = "";
    msgItemPrefix = "";
    msgItemSeparator = "";
    msgTreeFooter = "";
    msgCountPrefix = "";
    msgConsistencyPrefix = "";
    msgFieldSeparator = "";
    errConsistency = "";

    // Each constant goes through decodeString exactly once, at class load, before any method can
    // print or throw with it.
    errRootLinked = decodeString(errRootLinked);
    errAlreadyPresent = decodeString(errAlreadyPresent);
    errNotPresent = decodeString(errNotPresent);
    errRemoveRoot = decodeString(errRemoveRoot);
    suffixDuplicate = decodeString(suffixDuplicate);
    msgRenamedPrefix = decodeString(msgRenamedPrefix);
    msgRenamedArrow = decodeString(msgRenamedArrow);
    errUnknownLookup = decodeString(errUnknownLookup);
    errUnknownNode = decodeString(errUnknownNode);
    rangeSeparator = decodeString(rangeSeparator);
    msgRenameFailedPrefix = decodeString(msgRenameFailedPrefix);
    msgArrow = decodeString(msgArrow);
    errRenameMissing = decodeString(errRenameMissing);
    msgConflictPrefix = decodeString(msgConflictPrefix);
    msgConflictHint = decodeString(msgConflictHint);
    msgTreeHeader = decodeString(msgTreeHeader);
    msgItemPrefix = decodeString(msgItemPrefix);
    msgItemSeparator = decodeString(msgItemSeparator);
    msgTreeFooter = decodeString(msgTreeFooter);
    msgCountPrefix = decodeString(msgCountPrefix);
    msgConsistencyPrefix = decodeString(msgConsistencyPrefix);
    msgFieldSeparator = decodeString(msgFieldSeparator);
    errConsistency = decodeString(errConsistency);
  }

  public Graph() {
    this.nodesByName = new HashMap();
  }

  /**
   * A null root gives an empty graph whose map is still created. A non-null root must have no
   * children, so a map holding that single node already covers the whole tree.
   */
  public Graph(TreeNode root) {

    if (root != null) {
      if (root.getLeft() != null || root.getRight() != null) {
        throw new RuntimeException(errRootLinked);
      }
    }

    this.root = root;

    // Hashmap initialisieren
    this.nodesByName = new HashMap();
    if (this.root != null) {
      nodesByName.put(root.getName(), root);
    }
  }

  // ----------------------------------------------------------------------
  //   GETTER / SETTER
  // ----------------------------------------------------------------------

  // ----------------------------------------------------------------------
  /** Liefert den Wurzelknoten.
   *
   * @return Wurzel
   */
  public TreeNode getRoot() {
    return root;
  }

  // ----------------------------------------------------------------------
  /** Setzt den Wurzelknoten.
   * Die Knotenmap wird neu aufgebaut.
   *
   * @param newRoot neue Wurzel
   */
  public void setRoot(TreeNode newRoot) {
    this.root = newRoot;

    // Knotenliste noch nicht da?
    if (nodesByName == null) {
      nodesByName = new HashMap();
    } else {
      // Knotenliste aufräumen
      nodesByName.clear();
    }

    // The map was emptied above, so with a null root the graph stays empty; otherwise every node
    // reachable from the new root is registered again.
    if (this.root != null) {
      // Knotenliste rekonstruieren
      registerSubtree(newRoot);
    }
  }

  // Hilfsmethode
  private void registerSubtree(TreeNode subRoot) {
    // Post-order walk: children are put before their parent. If two nodes share a name, the one
    // visited later keeps the map entry, so an ancestor replaces a descendant of the same name.
    TreeNode left = subRoot.getLeft();
    TreeNode right = subRoot.getRight();

    if (left != null) registerSubtree(left);
    if (right != null) registerSubtree(right);

    nodesByName.put(subRoot.getName(), subRoot);
  }

  /**
   * HashMap.clone copies only the map, so the caller can add or remove entries freely, but the
   * TreeNode objects are shared with this graph.
   */
  protected Map copyNodes() {
    return (Map) nodesByName.clone();
  }

  // ----------------------------------------------------------------------
  //   EDITING
  // ----------------------------------------------------------------------
  public void addNode(TreeNode newNode) {
    // ein Konsistenzcheck ist nötig
    if (checkConsistency(newNode)) {
      // checkConsistency is true when the node hangs under this graph's root, so a node already in
      // the tree is refused. It may also throw when the tree and the map disagree.
      throw new RuntimeException(errAlreadyPresent);
    }
    // Hashmap bearbeiten
    nodesByName.put(newNode.getName(), newNode);
  }

  /**
   * Only the node's own name entry leaves the map; its children and its tree links stay as they
   * are.
   */
  public void removeNode(TreeNode delNode) {
    if (!checkConsistency(delNode)) {
      throw new RuntimeException(errNotPresent);
    }
    // Map karbeiten
    nodesByName.remove(delNode.getName());
  }

  /**
   * Removes the map entries of a node and all its descendants, children first. A null argument
   * just returns, which lets deleteNode pass absent children straight in.
   */
  private void removeSubtree(TreeNode delNode) {
    // rekursion beenden wenn kein knoten mehr da ist
    if (delNode == null) {
      return;
    }

    // links und rechts weiter unten
    if (delNode.getLeft() != null) removeSubtree(delNode.getLeft());
    if (delNode.getRight() != null) removeSubtree(delNode.getRight());

    // sich selbst auch nicht vergessen :-)
    this.removeNode(delNode);
  }

  /**
   * Removes every descendant of delNode from the map and then cuts its child links. delNode itself
   * stays mapped and in the tree.
   */
  public void deleteNode(TreeNode delNode) {

    // Konsistenz-check
    if (checkConsistency(delNode) == false) {
      throw new RuntimeException(errRemoveRoot);
    }

    // rekursiv von links nach rechts
    removeSubtree(delNode.getLeft());
    removeSubtree(delNode.getRight());

    // Kinder des Knotens abhängen
    delNode.detachChildren();
  }

  // ----------------------------------------------------------------------
  //   AUSWERTUNG
  // ----------------------------------------------------------------------

  public TreeNode findNode(String identifier) {
    // Returns null for an unknown name.
    return (TreeNode) nodesByName.get(identifier);
  }

  public int getTreeHeight() {
    if (root != null) {
      // Height comes from the root's own recursive computation; an empty graph reports 0.
      return root.subtreeHeight();
    } else {
      return 0;
    }
  }

  // ----------------------------------------------------------------------
  public int size() {
    // Counts map entries, that is, named nodes, not a walk of the tree.
    return nodesByName.size();
  }

  public int countLeaves() {
    if (root != null) {
      int result = 0;

      // Leaves are counted over the map's values, so only mapped nodes are considered.
      Iterator iterator = this.nodesByName.values().iterator();
      while (iterator.hasNext()) {
        if (((TreeNode) iterator.next()).isLeaf()) result++;
      }

      return result;
    } else {
      return 0;
    }
  }

  /**
   * True as soon as any mapped node has a low or high bound other than 1. For example, low 1 with
   * high 3 counts; the loop stops at the first such node.
   */
  public boolean hasUnusualNodes() {
    boolean accu = false;

    // kein Baum da?
    if (root != null) {

      Iterator iterator = this.nodesByName.values().iterator();
      TreeNode currNode;
      while (iterator.hasNext() && !accu) {
        currNode = (TreeNode) iterator.next();

        if ((currNode.getLow() != 1 || currNode.getHigh() != 1)) {
          accu = true;
        }
      }

    }

    return accu;
  }

  // ----------------------------------------------------------------------
  //   EDITING
  // ----------------------------------------------------------------------

  public void applyRenames(Map remap) {
    // ohne Namespace-Konsistenzcheck

    // put everything in a temporary map; nodes not in the remap keep their names
    HashMap map = (HashMap) nodesByName.clone();
    // The working copy drops every name that is being renamed. Example: the map holds a and b,
    // remap holds a→c. The copy first keeps only b, then the loop adds c pointing to the former a
    // node.
    map.keySet().removeAll(remap.keySet());

    Iterator iterator = remap.keySet().iterator();
    String currName = null;
    while (iterator.hasNext()) {
      currName = (String) iterator.next();
      map.put(remap.get(currName), nodesByName.get(currName));
    }

    // Nodelabels überarbeiten
    iterator = map.keySet().iterator();
    // Each node then takes its key as its name, so node names and keys agree again.
    while (iterator.hasNext()) {
      currName = (String) iterator.next();
      ((TreeNode) map.get(currName)).setName(currName);
    }

    // und in Beschlag nehmen
    nodesByName = map;
  }

  /**
   * Renames nodes of this graph whose names also occur in other. It appends suffixDuplicate until
   * the name is free in both graphs. The other graph is only read through a copy of its map.
   */
  public void resolveNameConflicts(Graph other) {
    Iterator iterator = nodesByName.keySet().iterator();
    String origName;
    String newName;
    boolean hasRenamings = false;

    // Kopie der Knoten des anderen Graphen
    Map otherNodes = other.copyNodes();

    while (iterator.hasNext()) {
      origName = (String) iterator.next();
      newName = origName;

      // suffixDuplicate ranhängen, bis der Name in keinem der Graphen verwendet wird
      while (otherNodes.get(newName) != null || (!newName.equals(origName) && nodesByName.get(newName) != null)) {
        newName = newName + suffixDuplicate;
      }

      if (!origName.equals(newName)) {
        // Name geändert. Knotenname nachziehen
        ((TreeNode) nodesByName.get(origName)).setName(newName);
        // Recording the new name in the copy stops two nodes of this graph from being given the
        // same new name.
        otherNodes.put(newName, nodesByName.get(origName));

        hasRenamings = true;
        System.out.println(msgRenamedPrefix + origName + msgRenamedArrow + newName);
      }
    }

    // Keys still hold old names. Changing the map during the loop above would break its iterator,
    // so the map is rebuilt from the tree afterwards.
    if (hasRenamings) {
      // Knotenliste rekonstruieren
      if (nodesByName == null) {
        nodesByName = new HashMap();
      } else {
        // Knotenliste aufräumen
        nodesByName.clear();
      }
      // registerSubtree reads the root's children, so this step needs a non-null root.
      this.registerSubtree(getRoot());
    }
  }

  /**
   * An unknown name prints the map and the tree, then throws. Text without rangeSeparator sets a
   * single depth. Otherwise the text before the separator becomes low, and the text from one
   * character after its position becomes high. Non-numeric parts make parseInt throw
   * NumberFormatException.
   */
  public boolean setDepth(String depth, String nodeName) {

    if (nodesByName.get(nodeName) == null) {
      System.out.println(errUnknownLookup + nodeName);
      this.dumpState();
      throw new RuntimeException(errUnknownNode);
    }

    int pos = depth.indexOf(rangeSeparator);

    if (pos != -1) {
      // Bereich
      ((TreeNode) nodesByName.get(nodeName)).setLow(Integer.parseInt(depth.substring(0, pos)));
      ((TreeNode) nodesByName.get(nodeName)).setHigh(Integer.parseInt(depth.substring(pos + 1)));
    } else {
      // nur ein Wert
      ((TreeNode) nodesByName.get(nodeName)).setDepth(Integer.parseInt(depth));
    }

    return true;
  }

  /**
   * An identical name returns true at once, even for a name that is not mapped. A missing current
   * name prints, dumps and throws. A new name that is already taken prints, dumps and returns
   * false with nothing changed.
   */
  public boolean renameNode(String currName, String newName) {

    if (currName.equals(newName)) {
      // gleicher Name: nichts zu tun
      return true;
    }

    if (nodesByName.get(currName) == null) {
      // Der Knoten existiert nicht, folglich kann er nicht umbenannt werden
      System.out.println(msgRenameFailedPrefix + currName + msgArrow + newName);

      this.dumpState();

      throw new RuntimeException(errRenameMissing);
    }

    // The put below must come before the remove, because it reads the node through the old key.
    if (nodesByName.get(newName) == null) {

      // Namen überschreiben
      ((TreeNode) nodesByName.get(currName)).setName(newName);

      // Knoten an neuer Stelle zu Map asignieren
      nodesByName.put(newName, nodesByName.get(currName));
      // und alten Eintrag entfernen
      nodesByName.remove(currName);

    } else {
      // der neue Name ist bereits vergeben
      System.out.println(msgConflictPrefix + currName + msgArrow + newName);
      System.out.println(msgConflictHint);

      this.dumpState();
      return false;
    }
    return true;
  }

  // ----------------------------------------------------------------------
  //   DEBUG OUTPUT
  // ----------------------------------------------------------------------

  public void dumpState() {
    // Prints each key next to its node's current name, so a key differing from its name shows
    // where map and tree drifted apart; then it prints the tree. This needs a non-null root.
    Iterator iterator = nodesByName.keySet().iterator();
    String currKnownName = null;

    System.out.println(msgTreeHeader);

    while (iterator.hasNext()) {
      currKnownName = (String) iterator.next();
      System.out.println(msgItemPrefix + currKnownName + msgItemSeparator + ((TreeNode) nodesByName.get(currKnownName)).getName());
    }
    System.out.println(msgTreeFooter);

    // der Baum auch noch
    root.printTree();

    System.out.println();
  }

  /**
   * Same key listing as dumpState, followed by the root's structureString instead of the full tree
   * print.
   */
  public void printSummary() {
    Iterator iterator = nodesByName.keySet().iterator();
    String currKnownName = null;

    System.out.println(msgTreeHeader);

    while (iterator.hasNext()) {
      currKnownName = (String) iterator.next();
      System.out.println(msgItemPrefix + currKnownName + msgItemSeparator + ((TreeNode) nodesByName.get(currKnownName)).getName());
    }
    System.out.println(msgCountPrefix + root.structureString());

    System.out.println();
  }

  // ----------------------------------------------------------------------
//   INTERNAL
  // ----------------------------------------------------------------------

  public boolean containsName(String name) {
    return nodesByName.containsKey(name);
  }

  /**
   * Climbs parent links to the topmost ancestor. It returns true only when that ancestor is this
   * root and is mapped under its name, and false when all three tests fail; null gives false.
   * Mixed results throw. Example: a foreign tree whose top node shares a mapped name gives isRoot
   * false, isNamed true, isSameNode false.
   */
  public boolean checkConsistency(TreeNode n) {
    if (n == null) {
      return false;
    }

    // Heirarchie erklimmen
    while (n.getParent() != null) {
      n = n.getParent();
    }

    boolean isRoot = n == this.root;
    boolean isNamed = this.nodesByName.get(n.getName()) != null;
    boolean isSameNode = this.nodesByName.get(n.getName()) == n;

    if (isRoot == isNamed && isRoot == isSameNode) {
      return isRoot;
    } else {
      // Datenstrukturen stehen nicht synchron
      System.out.println(msgConsistencyPrefix + n.getName() + msgFieldSeparator + isRoot + msgFieldSeparator + isNamed + msgFieldSeparator + isSameNode);

      this.dumpState();

      throw new RuntimeException(errConsistency);
    }
  }

  // Entschlüsselt die Textkonstanten
  private static String decodeString(String s) {
    // XORs each character with one fixed constant. The length is kept, and applying the same step
    // twice gives the input back.
    final int length = s.length();
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      chars[i] = (char) (s.charAt(i) ^ 24196);
    }
    return new String(chars);
  }
}
