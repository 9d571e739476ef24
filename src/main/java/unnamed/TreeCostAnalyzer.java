package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class TreeCostAnalyzer {

	// PRIVATE MEMBERS
	private BipartiteGraph model;
	private TreeNode root;
	private HashMap edgesByNode;
	private HashMap keysByNode;
	private HashMap costByKey;
	private HashMap alternativesByKey;
	private HashSet solutions;
	private HashMap[] solutionMaps;
	private Object[][] solutionRows;
	private Object currentNode;
	
	
	public TreeCostAnalyzer(BipartiteGraph model) {
		if ((model == null) || (model.getLeft() == null) || (model.getRight() == null))
			throw new RuntimeException(invalidModelMessage);
		// Working copy of model.
		this.model = model;
		// Root of the primary tree
		this.root = model.getRight().getRoot();
		
		// Container capacities follow the number of nodes.
		// Edges
		this.edgesByNode = new HashMap((int)(1.5 * model.getRight().copyNodes().size()));
		// Keys
		this.keysByNode = new HashMap((int)(1.5 * model.getRight().copyNodes().size()));
		// Solutions
		this.solutions = new HashSet(1);
	    // Alternatives
		this.alternativesByKey = new HashMap((int)(1.5 * model.getRight().copyNodes().size()));
		
		// Cost weights.
		Chromosome.setWeightA(-1.0F);
		Chromosome.setWeightB(1.0F);
		Chromosome.setWeightC(2.0F);
		Chromosome.setWeightD(3.0F);
		Chromosome.setWeightE(3.0F);
		
		// Reset Slot instance counter
		Slot.resetInstanceCount();
		
		// Extract edges for each node
		this.buildNodeEdges(this.model.getRight().getRoot());
		System.out.println(TreeCostAnalyzer.headerPrefix + Slot.getInstanceCount());
		
		// Initialize cost bookkeeping.
		// Create cost container and associate with key
		this.costByKey = new HashMap((int)(1.5 * keysByNode.values().size()));
		// Set all costs as unknown.
		this.initCosts();
	}
	
	private void printTree(HashMap edges, Link root) {
		Slot edge = (Slot)edges.get(root);
		if (edge == null)
			return;
		System.out.print(edge.getPrimaryKey() + TreeCostAnalyzer.nodeSuffix);
		this.printSubtree(edges, edge.getSecondaryKey());
		this.printSubtree(edges, edge.getTertiaryKey());
	}
	
	private void printSubtree(HashMap edges, Link root) {
		Slot edge = (Slot)edges.get(root);
		if (edge == null)
			return;
		System.out.print(edge.getPrimaryKey() + TreeCostAnalyzer.nodeSuffix);
		this.printSubtree(edges, edge.getSecondaryKey());
		this.printSubtree(edges, edge.getTertiaryKey());
	}
	
	public int countAlternatives() {
		HashMap graph = this.collectSolutions(this.root, null);
		int count = 0;
		Iterator keys = graph.keySet().iterator();
		while (keys.hasNext()) {
			Link key = (Link)keys.next();
			if (key.getSource() != this.root)
				continue;
			count += ((HashSet)graph.get(key)).size();
		}
		return count;
	}
	
	public Object[][] buildSolutionRows() {
		Link root = null;
		// clear solutions (in case this is being called again)
		this.solutions.clear();
		this.alternativesByKey.clear();
		// Reset costs, then build solutions.
		this.initCosts();
		this.findBestKeys(this.root);
		// Load the solutions into the solutionRows matrix.
		int count = this.solutions.size();

		this.solutionMaps = new HashMap[count];
		this.solutionRows = new Object[count][8];
		
		Iterator sets = this.solutions.iterator();
		int i = 0;

		// Repeat for each solution.
		while (sets.hasNext()) {
			// Iterate over solution's keys
			int xCenter = 0;
			int yCenter = 0;
			int height = 0;
			int width = 0;
			int rowsRank = 0;
			HashMap solution = (HashMap) sets.next();
			Iterator keys = solution.values().iterator();
			while (keys.hasNext()) {
				Slot k = (Slot)keys.next();
				// Accumulate offsets
				xCenter += k.xOffset;
				yCenter += k.yOffset;
				// Accumulate sizes
				rowsRank += k.rank;
				width += k.widthUnits;
				height += k.heightUnits;
				// Remember the key whose source is the root.
				if (k.getPrimaryKey().getSource() == this.model.getRight().getRoot())
					root = k.getPrimaryKey();
			}
			// Store map for indexed display
			this.solutionMaps[i] = solution;
			// Column 0: Solution ID
			this.solutionRows[i][0] = new Integer(i + 1);
			// Column 1: Root node ID
			if (root != null)
				this.solutionRows[i][1] = root;
			else
				throw new RuntimeException(TreeCostAnalyzer.missingKeyMessage);
			// Column 2: Half of the keys' X offset sum
			this.solutionRows[i][2] = new Integer(xCenter / 2);
			// Column 3: Half of the keys' Y offset sum
			this.solutionRows[i][3] = new Integer(yCenter / 2);
			// Column 4: Final keys' rank sum
			this.solutionRows[i][4] = new Integer(rowsRank);
			// Column 5: Final keys' widthUnits sum
			this.solutionRows[i][5] = new Integer(width);
			// Column 6: Final keys' heightUnits sum
			this.solutionRows[i][6] = new Integer(height);
			// Column 7: Weighted cost
			float cost = (Chromosome.getWeightA() * xCenter) / 2.0F + (Chromosome.getWeightB() * yCenter) / 2.0F + Chromosome.getWeightC()				
			* rowsRank + Chromosome.getWeightD() * width + Chromosome.getWeightE() * height;
			this.solutionRows[i][7] = new Float(cost);
			i++;
			
		}
		return this.solutionRows;
	}
	
	public Object[][] getSolutionRows() {
		// Return the cached rows if already built.
		if (this.solutionRows != null)
			return this.solutionRows;
		HashMap graph = this.collectSolutions(this.root, null);
		int count = 0;
		Iterator keys = graph.keySet().iterator();
		while (keys.hasNext()) {
			Link key = (Link)keys.next();
			if (key.getSource() != this.root)
				keys.remove();
			else
				count += ((HashSet)graph.get(key)).size();
		}
		this.solutionMaps = new HashMap[count];
		this.solutionRows = new Object[count][8];
		int i = 0;
		keys = graph.keySet().iterator();
		while (keys.hasNext()) {
			Link key = (Link)keys.next();
			HashSet sets = (HashSet)graph.get(key);
			Iterator sit = sets.iterator();
			while (sit.hasNext()) {
				// Iterate over solution's keys
				int xCenter = 0;
				int yCenter = 0;
				int rowsRank = 0;
				int width = 0;
				int height = 0;
				HashMap sit2 = (HashMap) sit.next();
				Iterator it2 = sit2.values().iterator();
				while (it2.hasNext()) {
					Slot k = (Slot) it2.next();
					// Accumulate offsets
					xCenter += k.xOffset;
					yCenter += k.yOffset;
					// Accumulate sizes
					rowsRank += k.rank;
					width += k.widthUnits;
					height += k.heightUnits;
				}
				// Store map for indexed display
				this.solutionMaps[i] = sit2;
				// Column 0: Solution ID
				this.solutionRows[i][0] = new Integer(i + 1);
				// Column 1: Root node ID
				this.solutionRows[i][1] = key;
				// Column 2: Half of the keys' X offset sum
				this.solutionRows[i][2] = new Integer(xCenter / 2);
				// Column 3: Half of the keys' Y offset sum
				this.solutionRows[i][3] = new Integer(yCenter / 2);
				// Column 4: Final keys' rank sum
				this.solutionRows[i][4] = new Integer(rowsRank);
				// Column 5: Final keys' widthUnits sum
				this.solutionRows[i][5] = new Integer(width);
				// Column 6: Final keys' heightUnits sum
				this.solutionRows[i][6] = new Integer(height);
				// Column 7: Weighted cost
				float cost = (Chromosome.getWeightA() * xCenter) / 2.0F + (Chromosome.getWeightB() * yCenter) / 2.0F + Chromosome.getWeightC()				
				* rowsRank + Chromosome.getWeightD() * width + Chromosome.getWeightE() * height;
				this.solutionRows[i][7] = new Float(cost);
				i++;
			}
		}
		return this.solutionRows;
	}
	
	public HashMap[] getSolutionMaps() {
		return this.solutionMaps;
	}
	
	protected HashSet getEdges(TreeNode node) {
		return (HashSet)this.edgesByNode.get(node);
	}
	
	public int getRootHeight() {
		return this.root.subtreeHeight();
	}

	protected BipartiteGraph getModel() {
		return this.model;
	}
	
	private Link registerKey(TreeNode fixed, Link newKey) {
		// Attempt to find existing key set
		HashSet keys = (HashSet) this.keysByNode.get(fixed);
		if (keys == null)
			keys = new HashSet(2);
		// Look for an equal key in the set
		if (!keys.contains(newKey)) {
			// Did not find key in set, add
			keys.add(newKey);
			// Register set
			this.keysByNode.put(fixed, keys);
			// Return unique key
			return newKey;
		}
		// Otherwise return key from set
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Link oldKey = (Link) it.next();
			if (oldKey.equals(newKey)) return oldKey;
		}
		throw new RuntimeException(TreeCostAnalyzer.missingKeyMessage);
	}

	public HashSet findBestKeys(TreeNode fixed) {
		Chromosome leastCost = new Chromosome();
	
		HashSet keys = new HashSet(1);
		HashSet allKeys = (HashSet) this.keysByNode.get(fixed);
		Iterator it = allKeys.iterator();
		while (it.hasNext()) {
				Link key = (Link) it.next();
				Chromosome keyCost = this.computeCost(key);
				if (!leastCost.hasValues() || keyCost.isEqualTo(leastCost)) {
					keys.add(key);
					leastCost = keyCost;
				}
				if (keyCost.isLessThan(leastCost)) {
					keys.clear();
					keys .add(key);
					leastCost = keyCost;
				}
		}
		// Compute solutions for key sets that provide the least cost:
		it = keys.iterator();
		while (it.hasNext()) {
			TreeMap pending = new TreeMap();
			HashMap accepted = new HashMap();
			Link key = (Link)it.next();
			pending.put(key, key);
			this.enumerateSolutions(pending, accepted);
		}
		// Print the cost of every key.
		this.printResults();
		return keys;
	}
	
	public void enumerateSolutions(TreeMap pending, HashMap accepted) {
		if (this.solutions.size() < 100) {
			Iterator keys = pending.values().iterator();
			// Expand the first pending key with each of its alternatives.
			if (keys.hasNext()) {
				Link key = (Link)keys.next();
				HashSet kAlt = (HashSet)this.alternativesByKey.get(key);
				Iterator alts = kAlt.iterator();
				while (alts.hasNext()) {
					TreeMap newPending = new TreeMap(pending);
					HashMap newAccepted = new HashMap(accepted);
					Slot edge = (Slot)alts.next();
					newAccepted.put(key, edge);
					if (edge.getSecondaryKey() != null)
						newPending.put(edge.getSecondaryKey(), edge.getSecondaryKey());
					if (edge.getTertiaryKey() != null)
						newPending.put(edge.getTertiaryKey(), edge.getTertiaryKey());
					newPending.remove(key);
					this.enumerateSolutions(newPending, newAccepted);
				}
			}
			else {
				if (pending.keySet().size() == 0)
					this.solutions.add(accepted);
			}
		}
	}

	public Chromosome computeCost(Link key) {
		Chromosome keyCost = new Chromosome();
		Chromosome testKeyCost = (Chromosome) this.costByKey.get(key);
		if (testKeyCost.hasValues()) {
			return testKeyCost;
		}
		if (key.getSource().isLeaf()) {
			keyCost = new Chromosome();
			keyCost.computeValues(0, 0, 0, 0, 0, null, null);
			this.costByKey.put(key, keyCost);
			// Register unique set of one alternative
			HashSet alternatives = new HashSet(1);
			alternatives.add(new Slot(key, null, null));
			this.alternativesByKey.put(key, alternatives);
			return keyCost;
		}
		HashSet alternatives = new HashSet(1);
		// Iterate over the edges of the key's source node.
		Iterator it = ((HashSet) this.edgesByNode.get(key.getSource())).iterator();
		while (it.hasNext()) {
			// Several edges may start at this key.
			Slot keyChild = (Slot) it.next();
			if (keyChild.getPrimaryKey() == key) {
				String leftLabelText = keyChild.labelText;
				String rightLabelText = keyChild.hintText;
				// Temporary cost object for this edge.
				Chromosome candidateCost = new Chromosome();
				// Recursive calls for the two child keys.
				Chromosome leftCost = this.computeCost(keyChild.getSecondaryKey());
				Chromosome rightCost = this.computeCost(keyChild.getTertiaryKey());
				candidateCost.computeValues(keyChild.xOffset, keyChild.yOffset, keyChild.rank, keyChild.widthUnits, keyChild.heightUnits, leftCost, rightCost);
				// Was this the first edge we've examined?
				if (keyCost.hasValues() == true && keyCost.isEqualTo(candidateCost) == false) {
					// Is our candidate cheaper?
					if (candidateCost.isLessThan(keyCost)) {
						// It is a child mapping we must remember.
						alternatives.clear();
						Slot newEdge = new Slot(key, keyChild.getSecondaryKey(), keyChild.getTertiaryKey(), keyChild.xOffset, keyChild.yOffset, keyChild.rank, keyChild.widthUnits, keyChild.heightUnits);
						newEdge.labelText = leftLabelText;
						newEdge.hintText = rightLabelText;
						alternatives.add(newEdge);
						keyCost = candidateCost;
					}
				} else {
					// First edge, or one of equal cost.
					Slot newEdge = new Slot(key, keyChild.getSecondaryKey(), keyChild.getTertiaryKey(), keyChild.xOffset, keyChild.yOffset, keyChild.rank, keyChild.widthUnits, keyChild.heightUnits);
					newEdge.labelText = leftLabelText;
					newEdge.hintText = rightLabelText;
					alternatives.add(newEdge);
					keyCost = candidateCost;
				}
			}
		}
		if (keyCost.hasValues() == false) 
			throw new RuntimeException(TreeCostAnalyzer.noSolutionMessage);
		this.alternativesByKey.put(key, alternatives);
		this.costByKey.put(key, keyCost);
		return keyCost;
	}

	// Finds a node on the path from p2 upwards whose branch lies within the depth span of p1.
	// Masks 3 and 4 return p2 directly; mask 1 climbs until the depth is within p1's high bound;
	// other masks search the general case, and masks other than 1 and 2 only accept p2 itself.
	private TreeNode findAncestor(TreeNode p1, TreeNode p2, int mask) {
		TreeNode tn = p2, ea = null;
		// Eliminate common case.
		if (p2.getDepth() < p1.getLow())
			return null;
		if (mask == Link.TYPE_3 || mask == Link.TYPE_4)
			return p2;
		else {
			if (mask == Link.TYPE_1) {
				while (tn.getDepth() > p1.getHigh() && tn.getParent() != null)
					tn = tn.getParent();
				if (tn.getDepth() <= p1.getHigh() && tn.getDepth() >= p1.getLow())
					ea = tn;
			}
			else
				// General case.
				do {
					if (tn.getParent() != null) {
						if (p1.getLow() <= tn.getDepth() && tn.getParent().getDepth() <= p1.getHigh())
							ea = tn;
					} 
					else if (p1.getLow() <= tn.getDepth()) {
						ea = tn;
					}
					if (tn.getParent() != null) {
						tn = tn.getParent();
					} else {
						ea = tn;
					}
				} while (ea == null && tn != null);
			if (mask == Link.TYPE_1 || mask == Link.TYPE_2)
				return ea;
			// Otherwise the result must be p2 itself.
			if (ea == p2)
			    return ea;
			else
				return null;
		}
	}

	// Walks up from p3 looking for the cheapest split point reachable from p1.
	// Returns both path lengths and the two nodes at which they occur.
	private Pair[] computeSplit(TreeNode p1, TreeNode p2, TreeNode p3, int low, int high) {
		int argCost, leastCost, splitCost;
		// Pair for minimum cost shapes
		Pair[] pairs = new Pair[2];
		pairs[0] = new Pair();
		pairs[1] = new Pair();
		
		TreeNode ancestor3 = p3;
		TreeNode ancestor1 = null;
		
		int minimumRight = 0, leastLeft = 0, leastRight = 0;
		int p1Depth = p1.getDepth();
	
		// Climb from p3 until a node reachable from p1 is found.
		while (ancestor1 == null) {
			ancestor1 = this.findNodeAtHeight(p1, this.effectiveHeight(ancestor3, p1Depth));
			if (ancestor1 == null) { 
				ancestor3 = ancestor3.getParent();
				minimumRight++;
			}
		}
		leastCost = ancestor1.getHeight() - p1.getHeight() + minimumRight;
		leastLeft = ancestor1.getHeight() - p1.getHeight();
		leastRight = minimumRight;
		TreeNode bestNode = ancestor1;
		TreeNode bestAncestor = ancestor3;
	
		// Find another cut node if possible.
		while (ancestor1 != null) {
			ancestor3 = ancestor3.getParent();
			if (ancestor3.isAncestorOf(p1)) break;
			minimumRight++;
	
			splitCost = this.effectiveHeight(ancestor3, p1Depth);
			ancestor1 = this.findNodeAtHeight(p1, splitCost);
			if (ancestor1 != null) {
				argCost = ancestor1.getHeight() - p1.getHeight();
				// Keep track of the cheapest split found so far.
				if (argCost + minimumRight < leastCost) {
					leastCost = argCost + minimumRight;
					leastLeft = argCost;
					leastRight = minimumRight;
					bestNode = ancestor1;
					bestAncestor = ancestor3;
				}
				// If the partial cost no longer decreases it cannot decrease any more.
				if (splitCost == p1Depth) {
					ancestor1 = null;
				}
			}
		}
		// Remember the minimum cost and the points it occurred at.
		pairs[0].index = leastLeft;
		pairs[1].index = leastRight;
		pairs[0].state = bestNode;
		pairs[1].state = bestAncestor;
		return pairs;
	}

	// Depth of the node's parent, but not less than the given depth; the left root and null use their own depth.
	private int effectiveHeight(TreeNode tn, int depth) {
		if (this.model.getLeft().getRoot() == tn || tn == null)
			return tn.getDepth();
		else {
			int depth2 = tn.getDepth();
			int depth1 = tn.getParent().getDepth();
			if (depth1 < depth)
				return depth;
			else
				return depth1;
		}
	}
	
	// Finds the node whose branch spans the given depth, searching the subtree of tn.
	private TreeNode findNodeAtHeight(TreeNode tn, int height) {
		TreeNode child;
		TreeNode ancestor = null;
		if (tn == null)
			return null;
		if (this.model.getLeft().getRoot() == tn && tn.getDepth() > height) {
			return tn;
		}
		if (tn.isLeaf() && tn.getDepth() >= height)
			return tn;
		else if (tn.isLeaf() && tn.getDepth() < height)
			return null;
		if (tn.getParent().getDepth() <= height && height <= tn.getDepth())
			return tn;
		else if (tn.getDepth() < height) {
			TreeNode leftMatch = this.findNodeAtHeight(tn.getLeft(), height);
			TreeNode rightMatch = this.findNodeAtHeight(tn.getRight(), height);
			if (leftMatch == null && rightMatch == null)
				return null;
			else if (leftMatch == null)
				return rightMatch;
			else if (rightMatch == null)
				return leftMatch;
			if (leftMatch.getHeight() < rightMatch.getHeight()) {
				child = leftMatch;
			} else
				child = rightMatch;
			return child;
		}
		return ancestor;
	}

	private void buildNodeEdges(TreeNode fixed) {
		if (fixed.isLeaf() == false) {
			buildNodeEdges(fixed.getLeft());
			buildNodeEdges(fixed.getRight());
			// Accumulate mappings available for set's keys.
			HashSet leftKeys = (HashSet) this.keysByNode.get(fixed.getLeft());
			HashSet rightKeys = (HashSet) this.keysByNode.get(fixed.getRight());
			HashSet keyMappings = new HashSet(37);
			// Combine every left key with every right key.
			Iterator leftlist = leftKeys.iterator();
			while (leftlist.hasNext()) {
				Link leftKey = (Link) leftlist.next();
				Iterator rightlist = rightKeys.iterator();
				while (rightlist.hasNext()) {
					Link rightKey = (Link) rightlist.next();
					TreeNode le = leftKey.getTarget();
					TreeNode re = rightKey.getTarget();
					TreeNode leftSpan = this.findAncestor(fixed, le, Link.TYPE_2);
					// Both keys end at the same node.
					if (le == re && leftSpan != null) {
						Link thisKey0 = this.registerKey(fixed, new Link(fixed, leftSpan, Link.TYPE_2));
						int cost0 = (le.getHeight() - leftSpan.getHeight()) * 2;
						Slot newEdge2 = new Slot(thisKey0, leftKey, rightKey, 0, 2, cost0, 0);
						keyMappings.add(newEdge2);
						continue;
					}
	
					// The targets are siblings.
					if (le.getParent() == re.getParent()) {
						// Left key on top of right.
						TreeNode leftSibling = this.findAncestor(fixed, le, Link.TYPE_2);
						if (leftSibling == le) {
							Link thisKey0 = this.registerKey(fixed, new Link(fixed, leftSibling, Link.TYPE_2));
							Slot newEdge0 = new Slot(thisKey0, leftKey, rightKey, 0, 0, 0, 1);
							newEdge0.labelText = leftKey.getTarget().toString() + TreeCostAnalyzer.nodeLabelSuffix;
							newEdge0.hintText = rightKey.getTarget().toString() + TreeCostAnalyzer.nodeLabelSuffix;
							keyMappings.add(newEdge0);
						}
						// Right key on top of left.
						TreeNode rightSibling = this.findAncestor(fixed, re, Link.TYPE_2);
						if (rightSibling == re) {
							Link thisKey1 = this.registerKey(fixed, new Link(fixed, rightSibling, Link.TYPE_2));
							Slot newEdge1 = new Slot(thisKey1, leftKey, rightKey, 0, 0, 0, 1);
							newEdge1.labelText = rightKey.getTarget().toString() + TreeCostAnalyzer.nodeLabelSuffix;
							newEdge1.hintText = leftKey.getTarget().toString() + TreeCostAnalyzer.nodeLabelSuffix;
							keyMappings.add(newEdge1);
						}
						// Try to collapse onto the common parent.
						if (le.getParent() != null) {
							if (this.findAncestor(fixed, le.getParent(), Link.TYPE_1) == le.getParent()) {
								Link thisKey2 = this.registerKey(fixed, new Link(fixed, le.getParent(), Link.TYPE_1));
								Slot newEdge2 = new Slot(thisKey2, leftKey, rightKey, 2, 0, 0, 0);
								keyMappings.add(newEdge2);
							} 
							else {
								TreeNode lowered = this.findAncestor(fixed, le, Link.TYPE_2);
								if (lowered != null && lowered != le) {
									Link thisKey2 = this.registerKey(fixed, new Link(fixed, lowered, Link.TYPE_2));
									int cost0 = (le.getHeight() - lowered.getHeight()) * 2;
									Slot newEdge2 = new Slot(thisKey2, leftKey, rightKey, 0, 2, cost0, 0);
									keyMappings.add(newEdge2);
								}
							}
						} else if (this.findAncestor(fixed, le, Link.TYPE_2) == le) {
							Link thisKey2 = this.registerKey(fixed, new Link(fixed, le, Link.TYPE_2));
							Slot newEdge2 = new Slot(thisKey2, leftKey, rightKey, 0, 2, 0, 0);
							keyMappings.add(newEdge2);
						}
					} 
					// The left target is an ancestor of the right one.
					else if (le.isAncestorOf(re)) {
						TreeNode projected = this.findAncestor(fixed, le, Link.TYPE_2);
						if (projected != null) {
							Link thisKey0 = this.registerKey(fixed, new Link(fixed, projected, Link.TYPE_2));
							int cost0 = (le.getHeight() - projected.getHeight()) * 2;
							cost0 += re.getHeight() - le.getHeight();
							Slot newEdge0 = new Slot(thisKey0, leftKey, rightKey, 0, 2, cost0, 0);
							keyMappings.add(newEdge0);
						}
						if (le.getParent() != null && this.model.hasDepths() == false) {
							TreeNode above = this.findAncestor(fixed, le.getParent(), Link.TYPE_3);
							if (above != null) {
								Link thisKey1 = this.registerKey(fixed, new Link(fixed, le.getParent(), Link.TYPE_3));
								Slot newEdge1 = new Slot(thisKey1, leftKey, rightKey, 2, 0, 0, 1, 1);
								keyMappings.add(newEdge1);
							}
						}
					// The right target is an ancestor of the left one.
					} else if (re.isAncestorOf(le)) {
						TreeNode projected = this.findAncestor(fixed, re, Link.TYPE_2);
						if (projected != null) {
							Link thisKey0 = this.registerKey(fixed, new Link(fixed, projected, Link.TYPE_2));
							int cost0 = (re.getHeight() - projected.getHeight()) * 2;
							cost0 += le.getHeight() - re.getHeight();
							Slot newEdge0 = new Slot(thisKey0, leftKey, rightKey, 0, 2, cost0, 0);
							keyMappings.add(newEdge0);
						}
						if (re.getParent() != null && this.model.hasDepths() == false) {
							TreeNode above = this.findAncestor(fixed, re.getParent(), Link.TYPE_4);
							if (above != null) {
								Link thisKey1 = this.registerKey(fixed, new Link(fixed, re.getParent(), Link.TYPE_4));
								Slot newEdge1 = new Slot(thisKey1, leftKey, rightKey, 2, 0, 0, 1, 1);
								keyMappings.add(newEdge1);
							}
						}
					} 
					// Targets on different branches.
					else {
						TreeNode ca = le.lowestCommonAncestor(re);
						// Project the left target.
						TreeNode leftProjected = this.findAncestor(fixed, le, Link.TYPE_2);
						if (leftProjected != null && leftProjected.getHeight() > ca.getHeight()) {
							Link thisKey0 = this.registerKey(fixed, new Link(fixed, leftProjected, Link.TYPE_2));
							// Compute a minimum cost split.
							Pair[] pairs = this.computeSplit(leftProjected, le, re, thisKey0.getSource().getLow(), thisKey0.getSource().getHigh());
							int cost0 = pairs[0].index + pairs[1].index + leftKey.getTarget().getHeight() - leftProjected.getHeight();
							Slot newEdge0 = new Slot(thisKey0, leftKey, rightKey, 0, 0, cost0, 1);
							newEdge0.labelText = pairs[0].state.toString() + TreeCostAnalyzer.costOpenMarker + pairs[0].index + TreeCostAnalyzer.costCloseMarker;
							newEdge0.hintText = pairs[1].state.toString() + TreeCostAnalyzer.costOpenMarker + pairs[1].index + TreeCostAnalyzer.costCloseMarker;
							if (pairs[0].index > 0 || pairs[1].index > 0)
								newEdge0.selected = true;
							keyMappings.add(newEdge0);
						}
						// Project the right target.
						TreeNode rightProjected = this.findAncestor(fixed, re, Link.TYPE_2);
						if (rightProjected != null && rightProjected.getHeight() > ca.getHeight()) {
							Link thisKey1 = this.registerKey(fixed, new Link(fixed, rightProjected, Link.TYPE_2));
							Pair[] pairs = this.computeSplit(rightProjected, re, le, thisKey1.getSource().getLow(), thisKey1.getSource().getHigh());
							int cost1 = pairs[0].index + pairs[1].index + rightKey.getTarget().getHeight() - rightProjected.getHeight();
							Slot newEdge1 = new Slot(thisKey1, leftKey, rightKey, 0, 0, cost1, 1);
							newEdge1.labelText = pairs[0].state.toString() + TreeCostAnalyzer.costOpenMarker + pairs[0].index + TreeCostAnalyzer.costCloseMarker;
							newEdge1.hintText = pairs[1].state.toString() + TreeCostAnalyzer.costOpenMarker + pairs[1].index + TreeCostAnalyzer.costCloseMarker;
							if (pairs[0].index > 0 || pairs[1].index > 0)
								newEdge1.selected = true;
							keyMappings.add(newEdge1);
						}
						// Collapse onto the common ancestor.
						if (this.findAncestor(fixed, ca, Link.TYPE_1) == ca) {
							Link thisKey2 = this.registerKey(fixed, new Link(fixed, ca, Link.TYPE_1));
							int cost2 = le.getHeight() + re.getHeight() - 2 - 2 * ca.getHeight();
							Slot newEdge2 = new Slot(thisKey2, leftKey, rightKey, 2, 0, cost2, 0);	// Collapsing
							keyMappings.add(newEdge2);
						} 
						else {
							// Projection of the common ancestor must lie below the high bound.
							TreeNode caSpan = this.findAncestor(fixed, ca, Link.TYPE_2);
							if (caSpan != null && caSpan.getDepth() > fixed.getHigh()) {
								Link thisKey2 = this.registerKey(fixed, new Link(fixed, caSpan, Link.TYPE_2));
								int cost2 = (ca.getHeight() - caSpan.getHeight()) * 2;
								cost2 += le.getHeight() + re.getHeight() - 2 * ca.getHeight();
								Slot newEdge2 = new Slot(thisKey2, leftKey, rightKey, 0, 2, cost2, 0);
								keyMappings.add(newEdge2);
							}
						}
						// The common ancestor needs a parent to serve as splice point.
						if (ca.getParent() != null) {
							// Right on top of left.
							if (leftKey.getTarget().getHeight() <= rightKey.getTarget().getHeight() 
							        && this.model.hasDepths() == false
								    && this.findAncestor(fixed, ca.getParent(), Link.TYPE_3) == ca.getParent()) {
								Link thisKey3 = this.registerKey(fixed, new Link(fixed, ca.getParent(), Link.TYPE_3));
								int cost3 = leftKey.getTarget().getHeight() - ca.getHeight();
								Slot newEdge3 = new Slot(thisKey3, leftKey, rightKey, 2, 0, cost3, 1, 1);
								keyMappings.add(newEdge3);
							}
							// Left on top of right.
							if (leftKey.getTarget().getHeight() >= rightKey.getTarget().getHeight() 
							        && this.model.hasDepths() == false
							        && this.findAncestor(fixed, ca.getParent(), Link.TYPE_4) == ca.getParent()) {
								Link thisKey4 = this.registerKey(fixed, new Link(fixed, ca.getParent(), Link.TYPE_4));
								int cost4 = rightKey.getTarget().getHeight() - ca.getHeight();
								Slot newEdge4 = new Slot(thisKey4, leftKey, rightKey, 2, 0, cost4 , 1, 1);
								keyMappings.add(newEdge4);
							}
						}
					}
				}
			}
			// Associate the mappings with this node.
			this.edgesByNode.put(fixed, keyMappings);
		} 
		// Leaf: its only key is the model's edge for it.
		else {
			HashSet thisKeyMappings = new HashSet(1);
			if (this.model.getEdge(fixed) == null)
				throw new RuntimeException(TreeCostAnalyzer.missingParentMessage); 
			TreeNode parent = this.model.getEdge(fixed).getTarget();
			if (this.findAncestor(fixed, parent, Link.TYPE_2) == parent) {
				thisKeyMappings.add(new Slot(this.model.getEdge(fixed), null, null));
				this.edgesByNode.put(fixed, thisKeyMappings);
				HashSet branchKeys = new HashSet(1);
				branchKeys.add(this.model.getEdge(fixed));
				this.keysByNode.put(fixed, branchKeys);
			}
		}
	}

	public HashMap collectSolutions(TreeNode node, HashMap graph) {
		if (node.getLeft() == null && node.getRight() == null) {
			if (((HashSet) this.edgesByNode.get(node)).size() != 1)
				throw new RuntimeException(TreeCostAnalyzer.countErrorPrefix + ((HashSet) this.edgesByNode.get(node)).size() + TreeCostAnalyzer.countErrorSuffix);
			// Return the set of maps we started with.
			HashSet alternatives = new HashSet(2);
			HashMap alternative = new HashMap(2);
			Slot leaf = (Slot) (((HashSet) this.edgesByNode.get(node))
					.iterator().next());
			alternative.put(leaf.getPrimaryKey(), leaf);
			alternatives.add(alternative);
			if (graph == null) graph = new HashMap(37);
			graph.put(leaf.getPrimaryKey(), alternatives);
			return graph;
		}
		HashMap leftGraph = this.collectSolutions(node.getLeft(), graph);
		graph = this.collectSolutions(node.getRight(), leftGraph);
		// Iterate over the edges beginning at node.
		Iterator pathVectors = ((HashSet) this.edgesByNode.get(node)).iterator();
		while (pathVectors.hasNext()) {
			HashSet thesePaths = new HashSet();
			Slot thisVector = (Slot) pathVectors.next();
			HashSet leftPaths = (HashSet) graph.get(thisVector.getSecondaryKey());
			HashSet rightPaths = (HashSet) graph.get(thisVector.getTertiaryKey());
			Iterator leftIt = leftPaths.iterator();
			// Combine each left path with each right path.
			while (leftIt.hasNext()) {
				HashMap leftPath = (HashMap) leftIt.next();
				Iterator rightIt = rightPaths.iterator();
				while (rightIt.hasNext()) {
					HashMap accumulatePath = (HashMap) leftPath.clone(); // Shallow copy
					accumulatePath.putAll((HashMap) rightIt.next());	// Shallow copy
					accumulatePath.put(thisVector.getPrimaryKey(), thisVector);
					thesePaths.add(accumulatePath);
				}
			}
			if (graph.containsKey(thisVector.getPrimaryKey())) 
				thesePaths.addAll((HashSet) graph.get(thisVector.getPrimaryKey()));
			// Associate the alternative paths with this edge's key.
			graph.put(thisVector.getPrimaryKey(), thesePaths);
		}
		return graph;
	}
	
	// Counts the keys registered for all nodes.
	public int countKeys() {
		int s = 0;
		Iterator sets = this.keysByNode.values().iterator();
		while (sets.hasNext()) {
			s += ((Set)sets.next()).size();
		}
		return s;
	}
	
	public HashMap getEdgesByNode() {
		return this.edgesByNode;
	}
	
	public TreeNode getRoot() {
		return this.root;
	}
	
	public HashMap getCostByKey() {
		return this.costByKey;
	}
	
	// Cost-Bookkeeping
	// Marks the cost of every key as not yet computed.
	public void initCosts() {
		Iterator nodes = model.getRight().copyNodes().values().iterator();
		while (nodes.hasNext()) {
			this.currentNode = nodes.next();
			Iterator it = ((HashSet) this.keysByNode.get(this.currentNode)).iterator();
			while (it.hasNext()) {
				Chromosome k = new Chromosome();
				this.costByKey.put((Link) it.next(), k);
			}
		}
	}

	// Print the cost of every key.
	public void printResults() {
		Iterator keys;

		Iterator nodes = model.getRight().copyNodes().values().iterator();
		System.out.println(TreeCostAnalyzer.reportHeader);
		while (nodes.hasNext()) {
			this.currentNode = nodes.next();
			
			// Get keys assigned to this node.
			keys = ((HashSet) this.keysByNode.get(this.currentNode)).iterator();
			// Get cost values for these keys
			while (keys.hasNext()) {
				String line = TreeCostAnalyzer.linePrefix;
				Link k = (Link) keys.next();
				Chromosome costs = (Chromosome) this.costByKey.get(k);
				if (costs.hasValues() == false) {
					System.out.println(TreeCostAnalyzer.linePrefix + k + TreeCostAnalyzer.unsolvedSuffix);
					continue;
				}
				for (int i = 0; i < costs.getValues().size(); i++) {
					float rounded = Math.round(((Float)costs.getValues().get(i)).floatValue());
					line += rounded + TreeCostAnalyzer.valueSeparator;
				}
				System.out.println(TreeCostAnalyzer.linePrefix + k + TreeCostAnalyzer.summaryLabel + line);
			}

		}
	}
	
	private static String invalidModelMessage = "";
	private static String headerPrefix = "";
	private static String nodeSuffix = "";
	private static String missingKeyMessage = "";
	private static String noSolutionMessage = "";
	private static String missingParentMessage = "";
	private static String nodeLabelSuffix = "";
	private static String costOpenMarker = "";
	private static String costCloseMarker = "";
	private static String countErrorPrefix = "";
	private static String countErrorSuffix = "";
	private static String reportHeader = "";
	private static String linePrefix = "";
	private static String valueSeparator = "";
	private static String summaryLabel = "";
	private static String unsolvedSuffix = "";

	static {
		invalidModelMessage = decodeString(invalidModelMessage);
		headerPrefix = decodeString(headerPrefix);
		nodeSuffix = decodeString(nodeSuffix);
		missingKeyMessage = decodeString(missingKeyMessage);
		noSolutionMessage = decodeString(noSolutionMessage);
		missingParentMessage = decodeString(missingParentMessage);
		nodeLabelSuffix = decodeString(nodeLabelSuffix);
		costOpenMarker = decodeString(costOpenMarker);
		costCloseMarker = decodeString(costCloseMarker);
		countErrorPrefix = decodeString(countErrorPrefix);
		countErrorSuffix = decodeString(countErrorSuffix);
		reportHeader = decodeString(reportHeader);
		linePrefix = decodeString(linePrefix);
		valueSeparator = decodeString(valueSeparator);
		summaryLabel = decodeString(summaryLabel);
		unsolvedSuffix = decodeString(unsolvedSuffix);
	}
	
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int n = (int) chars[i];
			n = n ^ 0x175a5;
			chars[i] = (char) n;
		}
		return new String(chars);
	}
}
