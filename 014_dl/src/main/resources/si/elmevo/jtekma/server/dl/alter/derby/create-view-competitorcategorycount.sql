CREATE VIEW competitorcategorycount (categoryid, allCompetitors, drawedCompetitors) AS
SELECT c.categoryid, COUNT(cic.competitorid), SUM(CASE WHEN cic.drawnumber IS NULL THEN 0 ELSE 1 END)
FROM categories c LEFT OUTER JOIN competesincategory cic ON cic.categoryid = c.categoryid
GROUP BY c.categoryid;
